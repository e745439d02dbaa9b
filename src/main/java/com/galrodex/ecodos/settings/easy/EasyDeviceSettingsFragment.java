/*
 * Shows and edits the settings of one easy-type dosing device: name, product, date, time, left and
 * right doses, wait time and child lock. The device model arrives as a Parcelable argument. Each
 * row's container routes taps through onClick to a picker or text dialog. Each dialog result is
 * sent to the presenter and then written into deviceModel and the row's label. Doses are stored as
 * device time units and only shown as millilitres, converted with the current product's
 * multiplier, so changing the product relabels both doses. deviceModel is the shared state that
 * every dialog reads its starting value from and that the log screen receives.
 */
package com.galrodex.ecodos.settings.easy;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.R;
import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.EcodosProducts;
import com.galrodex.ecodos.ble.devices.easy.EasyDeviceModel;
import com.galrodex.ecodos.ble.devices.easy.EcodosProduct;
import com.galrodex.ecodos.logs.LogActivity;
import com.galrodex.ecodos.settings.EditTextDialogFragment;
import com.galrodex.ecodos.settings.FractionalNumberPickerDialog;
import com.galrodex.ecodos.settings.TimePickerFragment;
import com.galrodex.ecodos.settings.WholeNumberPickerDialog;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own listener for the date, time and name dialogs and for the row containers,
 * so all their results call back into this instance.
 */
public class EasyDeviceSettingsFragment extends Fragment implements EasyDeviceSettingsContract.View,
        DatePickerDialog.OnDateSetListener, EditTextDialogFragment.EditTextDialogListener,
        TimePickerDialog.OnTimeSetListener, View.OnClickListener {

    private static final String TAG = "EasyDeviceSettingsFragm";
    /**
     * Bundle key under which newInstance stores the model and onCreate reads it back.
     */
    private static final String KEY_DEVICE = "DEVICE";

    /**
     * Created in onCreate only when a Bluetooth device is present, and left null otherwise.
     */
    private EasyDeviceSettingsContract.Presenter presenter;

    /**
     * Value labels of the rows, bound in onCreateView and rewritten after each accepted edit.
     */
    private TextView deviceName;
    private TextView productName;
    private TextView date;
    private TextView time;
    private TextView leftDose;
    private TextView rightDose;
    private TextView waitTime;

    /**
     * Settings read from the arguments. Each edit writes into it, so later dialogs open on the new
     * value and the log screen gets the edited state.
     */
    private EasyDeviceModel deviceModel;


    /**
     * Puts the model in the fragment's arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static EasyDeviceSettingsFragment newInstance(DeviceModel model) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_DEVICE, model);
        EasyDeviceSettingsFragment fragment = new EasyDeviceSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the read-log item.
        setHasOptionsMenu(true);
        BleDeviceManager manager = EcodosApp.getInstance().getBleDeviceManager();

        // With no Bluetooth device the host activity is finished, and neither presenter nor
        // deviceModel is set.
        if (manager.getBluetoothDevice() == null){
            getActivity().finish();
        }else{
            presenter = new EasyDeviceSettingsPresenter(manager);
            deviceModel = getArguments().getParcelable(KEY_DEVICE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without a device the activity is finishing and there is no model to show.
        if (deviceModel == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_easy_device_settings, container, false);


        LinearLayout deviceNameContainer = view.findViewById(R.id.device_name_container);
        LinearLayout productNameContainer = view.findViewById(R.id.product_name_container);
        LinearLayout dateContainer = view.findViewById(R.id.date_container);
        LinearLayout timeContainer = view.findViewById(R.id.time_container);
        LinearLayout leftDoseContainer = view.findViewById(R.id.left_dose_container);
        LinearLayout rightDoseContainer = view.findViewById(R.id.right_dose_container);
        LinearLayout waitTimeContainer = view.findViewById(R.id.wait_time_container);

        // All seven rows share this fragment as click listener, and onClick tells them apart by
        // view id.
        deviceNameContainer.setOnClickListener(this);
        productNameContainer.setOnClickListener(this);
        dateContainer.setOnClickListener(this);
        timeContainer.setOnClickListener(this);
        leftDoseContainer.setOnClickListener(this);
        rightDoseContainer.setOnClickListener(this);
        waitTimeContainer.setOnClickListener(this);


        deviceName = view.findViewById(R.id.device_name);
        productName = view.findViewById(R.id.product_name);
        date = view.findViewById(R.id.date);
        time = view.findViewById(R.id.time);
        leftDose = view.findViewById(R.id.left_dose);
        rightDose = view.findViewById(R.id.right_dose);
        waitTime = view.findViewById(R.id.wait_time);

        deviceName.setText(deviceModel.deviceName);
        // A non-null fCount decides whether the product row is shown, and the product is looked up
        // only in that case.
        if (deviceModel.fCount != null){
            EcodosProduct product = EcodosProducts.getProduct(deviceModel.productCode);
            productName.setText(product.getName());
            productNameContainer.setVisibility(View.VISIBLE);
        }else {
            productNameContainer.setVisibility(View.GONE);
        }

        // Date and time are shown exactly as the stored strings.
        date.setText(deviceModel.deviceDate);
        time.setText(deviceModel.deviceTime);

        EcodosProducts ecodosProducts = new EcodosProducts();

        // leftDose and rightDose hold device time units as text. The product's multiplier turns
        // them into millilitres for display, and a non-numeric value makes parseDouble throw.
        double dosageMultiplier  = ecodosProducts.getDosageMultiplier(deviceModel.productCode);

        double leftDoseMl = ecodosProducts.timeToMilliliters(Double.parseDouble(deviceModel.leftDose), dosageMultiplier);
        double rightDoseMl = ecodosProducts.timeToMilliliters(Double.parseDouble(deviceModel.rightDose), dosageMultiplier);

        // One decimal place in the default locale, so 1.25 shows as "1.3 ml", or "1,3 ml" where
        // the comma is the decimal mark.
        leftDose.setText(String.format(Locale.getDefault(), "%.1f ml", leftDoseMl));
        rightDose.setText(String.format(Locale.getDefault(), "%.1f ml", rightDoseMl));

        // wCount is shown as stored, in seconds.
        waitTime.setText(String.format(Locale.getDefault(), "%s sec", deviceModel.wCount));

        Switch childLockSwitch = view.findViewById(R.id.child_lock);
        // Only the string "1" means locked, and any other value leaves the switch off; a null
        // kCount would throw here.
        if (deviceModel.kCount.equals("1")){
            childLockSwitch.setChecked(true);
        }else{
            childLockSwitch.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so showing the stored state does
        // not send a child-lock command.
        childLockSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Sends the new state first, then mirrors it into kCount as "1" or "0", the same
                // format read above.
                presenter.setChildLock(isChecked);
                if (isChecked){
                    deviceModel.kCount = "1";
                }else{
                    deviceModel.kCount = "0";
                }
                Log.d(TAG, "onCheckedChanged: "+isChecked);
            }
        });


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Adds the read-log item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_settings,menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The read-log item opens the log screen, and the result of super is still returned for
        // every item, this one included.
        if (item.getItemId() == R.id.read_log){
            showReadLogsScreen();
        }

        return super.onOptionsItemSelected(item);
    }

    private void showReadLogsScreen() {
        Intent intent = new Intent(getActivity(), LogActivity.class);
        // Passes the model with any edits made on this screen.
        intent.putExtra(LogActivity.KEY_DEVICE_MODEL, deviceModel);
        startActivity(intent);
    }

    /**
     * Receives the text entered in the name dialog opened by onDeviceNameClick.
     */
    @Override
    public void onEditTextPositiveClick(String text) {
        Log.d(TAG, "onEditTextPositiveClick: "+text);
        // the name is cut to 16 characters
        String deviceName = text;
        if (text.length() > 16){
            deviceName = text.substring(0,16);
        }
        // The dispenser, the model and the label all get the cut. A 20-character name keeps its
        // first 16.
        presenter.setName(deviceName);
        deviceModel.deviceName = deviceName;
        this.deviceName.setText(deviceModel.deviceName);
    }

    @Override
    public void onDateSet(com.tsongkha.spinnerdatepicker.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Log.d(TAG, "onDateSet: year = "+year+" monthOfYear "+monthOfYear+" dayOfMonth "+dayOfMonth);

        // The raw picker values go to the presenter. monthOfYear is zero-based, which is the form
        // Calendar.MONTH expects below.
        presenter.setDeviceDate(year,monthOfYear,dayOfMonth);

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        // Starts from the current moment, so only the year, month and day set here reach the
        // dd/MM/yy text; month index 0 with day 7 prints as 07/01/ followed by the two-digit year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        String date = format.format(calendar.getTime());
        deviceModel.deviceDate = date;
        this.date.setText(deviceModel.deviceDate);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Log.d(TAG, "onTimeSet: hourOfDay "+hourOfDay+" minute "+minute);
        // The presenter gets the 24-hour values, and the label is built separately.
        presenter.setDeviceTime(hourOfDay,minute);

        // Pads each part to two digits, so hour 9 and minute 5 become "09:05".
        NumberFormat timeFormat = new DecimalFormat("00");
        String timeText = timeFormat.format(hourOfDay)+":"+timeFormat.format(minute);

        deviceModel.deviceTime = timeText;
        time.setText(deviceModel.deviceTime);
    }

    @Override
    public void onClick(View view) {
        // Views with any other id are ignored.
        switch (view.getId()){
            case R.id.device_name_container:
                onDeviceNameClick();
                break;
            case R.id.product_name_container:
                showProductPickerDialog();
                break;
            case R.id.date_container:
                showDatePickerDialog();
                break;
            case R.id.time_container:
                showTimePickerDialog();
                break;
            case R.id.left_dose_container:
                showLeftDoseDialog();
                break;
            case R.id.right_dose_container:
                showRightDoseDialog();
                break;
            case R.id.wait_time_container:
                showWaitTimeDialog();
                break;
        }
    }


    private void onDeviceNameClick(){
        // Prefills the dialog with the current name; the entered text returns through
        // onEditTextPositiveClick because this fragment is set as the dialog's listener.
        EditTextDialogFragment dialogFragment = EditTextDialogFragment.newInstance(deviceModel.deviceName, "Enter Device name");
        dialogFragment.setDialogListener(EasyDeviceSettingsFragment.this);
        dialogFragment.show(getFragmentManager(), EditTextDialogFragment.class.getSimpleName());
    }

    private void showProductPickerDialog(){

        // Names are collected in the same order as products, so an index in values is also an
        // index in products.
        final List<EcodosProduct> products = EcodosProducts.getProducts();

        // Stays 0 when no product id matches productCode; when several match, the last match wins.
        int selectedIndex = 0;
        final String values[] = new String[products.size()];
        for (int i = 0; i < products.size() ; i++) {
            EcodosProduct product = products.get(i);
            if (product.getId() == deviceModel.productCode){
                selectedIndex = i;
            }
            values[i] = product.getName();
        }

        // Shows the product names with the current product preselected.
        FractionalNumberPickerDialog numberPickerDialog = FractionalNumberPickerDialog.newInstance(values, selectedIndex);
        numberPickerDialog.setNumberListener(new FractionalNumberPickerDialog.FractionalNumberListener() {
            @Override
            public void onFractionalNumberSelected(String selectedName) {
                Log.d(TAG, "showProductPickerDialog: "+selectedName);
                // The choice comes back as a name and is matched against values to find the
                // product; if products shared a name, each would be applied in list order.
                for (int i = 0; i < values.length; i++) {
                    if (values[i].equals(selectedName)){
                        EcodosProduct product = products.get(i);
                        // The product goes to the device before productCode, the label and the
                        // doses are updated.
                        presenter.setProduct(product);
                        productName.setText(product.getName());
                        deviceModel.productCode = product.getId();

                        EcodosProducts ecodosProducts = new EcodosProducts();

                        // The doses keep their time units, but their millilitre labels depend on
                        // the product, so both are recomputed with the new product's multiplier.
                        double dosageMultiplier  = ecodosProducts.getDosageMultiplier(product.getId());

                        double leftDoseMl = ecodosProducts.timeToMilliliters(Double.parseDouble(deviceModel.leftDose), dosageMultiplier);
                        double rightDoseMl = ecodosProducts.timeToMilliliters(Double.parseDouble(deviceModel.rightDose), dosageMultiplier);

                        leftDose.setText(String.format(Locale.getDefault(), "%.1f ml", leftDoseMl));
                        rightDose.setText(String.format(Locale.getDefault(), "%.1f ml", rightDoseMl));
                    }
                }
            }
        });
        // The listener above runs only when the user picks an entry.
        numberPickerDialog.show(getFragmentManager(),FractionalNumberPickerDialog.class.getSimpleName());
    }

    private void showDatePickerDialog(){
        int y, mo, d;
        // The picker opens on today's date, not on the stored device date, and the chosen date
        // returns through onDateSet.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        y = calendar.get(Calendar.YEAR);
        mo = calendar.get(Calendar.MONTH);
        d = calendar.get(Calendar.DAY_OF_MONTH);

        Log.d(TAG, "year: "+y+"mo = "+mo+" day = "+d);

        // The callback is this fragment, so a confirmed date lands in onDateSet.
        new SpinnerDatePickerDialogBuilder()
                .context(getContext())
                .callback(this)
                .spinnerTheme(R.style.NumberPickerStyle)
                .defaultDate(y, mo, d)
                .build()
                .show();

    }

    public void showTimePickerDialog() {
        // The picker opens on the phone's current time, and the result arrives in onTimeSet.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        Log.d(TAG, "hourOfDay = "+hourOfDay+" minute = "+minute);

        TimePickerFragment timePickerFragment =
                TimePickerFragment.newInstance(hourOfDay,minute);
        timePickerFragment.setTimeSetListener(this);
        timePickerFragment.show(getFragmentManager(),
                    TimePickerFragment.class.getSimpleName());

    }

    private void showLeftDoseDialog() {
        String[] values;
        // The 256 entries cover time units 0 to 255.
        final int maxNum = 256;
        int selectedIndex = 0;
        // parseInt throws if leftDose isn't a whole number. A value outside 0 to 255 leaves the
        // picker on entry 0.
        int leftDoseTime = Integer.parseInt(deviceModel.leftDose);

        values= new String[maxNum];
        final EcodosProducts ecodosProducts = new EcodosProducts();
        double dosageMultiplier  = ecodosProducts.getDosageMultiplier(deviceModel.productCode);
        // Entry i is labelled with the millilitres for i time units, so a picked index corresponds
        // to a time unit.
        for (int i = 0; i < maxNum ; i++) {
            if (leftDoseTime == i){
                selectedIndex = i;
            }
            // Labels come from String.valueOf(double), so they carry every digit the conversion
            // yields rather than one decimal.
            values[i] = String.valueOf(ecodosProducts.timeToMilliliters(i,dosageMultiplier));
        }

        FractionalNumberPickerDialog numberPickerDialog = FractionalNumberPickerDialog.newInstance(values, selectedIndex);
        numberPickerDialog.setNumberListener(new FractionalNumberPickerDialog.FractionalNumberListener() {
            @Override
            public void onFractionalNumberSelected(String fractionalNumber) {
                Log.d(TAG, "showLeftDoseDialog: left dose "+fractionalNumber);

                double dosageMultiplier  = ecodosProducts.getDosageMultiplier(deviceModel.productCode);
                // Converts the picked millilitre text back to whole time units with the current
                // product's multiplier; that integer is what the device receives and the model
                // stores.
                int time = ecodosProducts.millilitersToTime(Double.parseDouble(fractionalNumber),dosageMultiplier);

                Log.d(TAG, "time: "+time);

                // Sends the dose to the device before updating the model and the label.
                presenter.setLeftDose(time);
                deviceModel.leftDose = String.valueOf(time);
                // The label shows the picked text as it is, not in the one-decimal format used in
                // onCreateView.
                leftDose.setText(String.format(Locale.getDefault(),"%s ml",fractionalNumber));
            }
        });
        numberPickerDialog.show(getFragmentManager(),FractionalNumberPickerDialog.class.getSimpleName());
    }

    /**
     * Works like showLeftDoseDialog, for the right side.
     */
    private void showRightDoseDialog() {
        String[] values;
        final int maxNum = 256;
        int selectedIndex = 0;
        // parseInt throws if rightDose isn't a whole number. Values outside the range start the
        // picker at entry 0.
        int rightDoseTime = Integer.parseInt(deviceModel.rightDose);


        // One entry for each time unit from 0 to 255, labelled in millilitres for the current
        // product.
        values= new String[maxNum];
        final EcodosProducts ecodosProducts = new EcodosProducts();
        double dosageMultiplier  = ecodosProducts.getDosageMultiplier(deviceModel.productCode);
        for (int i = 0; i < maxNum ; i++) {
            if (rightDoseTime == i){
                selectedIndex = i;
            }
            // Index i stands for i time units, and its label is that dose in millilitres.
            values[i] = String.valueOf(ecodosProducts.timeToMilliliters(i,dosageMultiplier));
        }

        FractionalNumberPickerDialog numberPickerDialog = FractionalNumberPickerDialog.newInstance(values, selectedIndex);
        numberPickerDialog.setNumberListener(new FractionalNumberPickerDialog.FractionalNumberListener() {
            @Override
            public void onFractionalNumberSelected(String fractionalNumber) {
                Log.d(TAG, "showRightDoseDialog: right dose "+fractionalNumber);

                double dosageMultiplier  = ecodosProducts.getDosageMultiplier(deviceModel.productCode);
                // Maps the chosen millilitre text back to whole time units, the form that
                // setRightDose and the model use.
                int time = ecodosProducts.millilitersToTime(Double.parseDouble(fractionalNumber),dosageMultiplier);

                Log.d(TAG, "time: "+time);

                presenter.setRightDose(time);
                deviceModel.rightDose = String.valueOf(time);
                // The model keeps time units, while the label shows the picked millilitre text.
                rightDose.setText(String.format(Locale.getDefault(),"%s ml",fractionalNumber));
            }
        });
        numberPickerDialog.show(getFragmentManager(),FractionalNumberPickerDialog.class.getSimpleName());
    }

    private void showWaitTimeDialog() {

        // parseInt throws if wCount is not a whole number.
        int waitTime = Integer.parseInt(deviceModel.wCount);

        // Offers whole seconds from 1 to 50 and opens on the stored wait time.
        WholeNumberPickerDialog numberPickerDialog = WholeNumberPickerDialog.newInstance(1,50,waitTime);
        numberPickerDialog.setNumberListener(new WholeNumberPickerDialog.WholeNumberListener() {
            @Override
            public void onWholeNumberSelected(int wholeNumber) {
                Log.d(TAG, "onWholeNumberSelected: "+wholeNumber);

                // Sends the seconds first, then stores them as text in wCount and refreshes the
                // label.
                presenter.setWaitTime(wholeNumber);
                deviceModel.wCount = String.valueOf(wholeNumber);
                EasyDeviceSettingsFragment.this.waitTime.setText(String.format(Locale.getDefault(),"%s sec",deviceModel.wCount));

            }
        });
        numberPickerDialog.show(getFragmentManager(),WholeNumberPickerDialog.class.getSimpleName());
    }

}
