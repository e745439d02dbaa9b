/*
 * Stand-in for the phone around the app, on Robolectric (the Android host): the launcher, the
 * activity stack and the system prompts for Bluetooth and permissions. It starts the manifest's
 * launcher activity as Android does, moves every started or finished activity through its
 * lifecycle, lets a user tap, type and go back, and prints what the screen shows. Written for this
 * project's tests and start.
 */
package com.galrodex.ecodos.standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import at.grabner.circleprogress.CircleProgressView;

import static org.robolectric.Shadows.shadowOf;

public class Phone {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents for other apps, e.g. the email chooser, newest last. */
    private final List<Intent> otherIntents = new ArrayList<>();
    private final BluetoothAdapter adapter;

    private Activity promptActivity;
    private Intent bluetoothRequest;
    private ShadowActivity.PermissionsRequest permissionRequest;
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private int toastsSeen;

    public Phone() {
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return adapter;
    }

    /** Opens the app from the launcher, as a tap on its icon does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        open(intent);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The newest intent for another app, or null. */
    public Intent lastOtherIntent() {
        return otherIntents.isEmpty() ? null : otherIntents.get(otherIntents.size() - 1);
    }

    /** The system prompt shown over the app, or null. */
    public String prompt() {
        // The prompt texts are fixed, and the permission prompt asks about location whatever
        // permissions were requested. On Android the Bluetooth and permission dialogs name the
        // requesting app, and the permission dialog names the permission group actually asked for.
        if (bluetoothRequest != null) {
            return "An app wants to turn on Bluetooth";
        }
        if (permissionRequest != null) {
            return "Allow the app to access this device's location?";
        }
        return null;
    }

    /** Runs what is due on the main thread and follows the activities started and finished. */
    public void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int round = 0; round < 100; round++) {
            main.idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() != null
                        && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(next);
                } else if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(next.getAction())) {
                    promptActivity = top();
                    bluetoothRequest = next;
                } else {
                    otherIntents.add(next);
                }
                continue;
            }
            if (closeFinished()) {
                continue;
            }
            Activity top = top();
            if (top != null && permissionRequest == null) {
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                if (request != null && !answered.contains(request)) {
                    promptActivity = top;
                    permissionRequest = request;
                }
            }
            return;
        }
        throw new IllegalStateException("The app does not settle");
    }

    /** Lets time pass on the main thread, as for the scan timer, then settles. */
    public void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    /** Settles until the condition holds, waiting for work other threads post, e.g. OkHttp's. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        settle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out; the screen shows:\n" + screen());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            settle();
        }
    }

    /** Settles, then keeps settling until no work arrives from other threads for quietMs. */
    public void settleQuietly(long quietMs) {
        settle();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMs) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                settle();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** The user leaves for another app and comes back to this screen. */
    public void leaveAndReturn() {
        // Only the lifecycle calls are made here. onSaveInstanceState is not called, while Android
        // saves the state of an activity that is stopped without finishing.
        stack.peek().pause().stop();
        settle();
        stack.peek().restart().start().resume().windowFocusChanged(true);
        settle();
    }

    /** The phone turns: the screen on top is recreated from its saved state. */
    public void rotate() {
        // The activity is recreated through its saved state, but the configuration is not changed.
        // Unlike a real turn, the orientation and resources stay as they were.
        stack.peek().recreate();
        settle();
    }

    /** The system back button. */
    public void back() {
        Dialog dialog = shownDialog();
        if (dialog != null) {
            // Cancelling directly closes even a dialog set with setCancelable(false). On Android
            // the back button leaves such a dialog open.
            dialog.cancel();
        } else {
            top().onBackPressed();
        }
        settle();
    }

    /**
     * Taps what shows the label: a prompt's Allow or Deny, a view in the dialog on top or else in
     * the screen (its text, or an icon's description), or a menu item's title.
     */
    public void tap(String label) {
        if (prompt() != null) {
            answerPrompt(label);
        } else {
            View view = find(label);
            if (view != null) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // performClick runs the click listener even on a disabled view. On a real phone a
                // touch on a disabled view never clicks it.
                view.performClick();
            } else if (!tapMenuItem(label)) {
                throw new AssertionError("No \"" + label + "\" on the screen:\n" + screen());
            }
        }
        settle();
    }

    /** Types into the field whose hint or text is the label. */
    public void type(String label, String text) {
        View view = find(label);
        if (!(view instanceof EditText)) {
            throw new AssertionError("No field \"" + label + "\" on the screen:\n" + screen());
        }
        ((EditText) view).setText(text);
        settle();
    }

    /** The number picker of the dialog on top, to turn before tapping OK. */
    public NumberPicker picker() {
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (View view : views) {
            if (view instanceof NumberPicker) {
                return (NumberPicker) view;
            }
        }
        throw new AssertionError("No picker on the screen:\n" + screen());
    }

    /** Turns the dialog's picker to the entry that shows the text. */
    public void pick(String text) {
        NumberPicker picker = picker();
        String[] shown = picker.getDisplayedValues();
        for (int value = picker.getMinValue(); value <= picker.getMaxValue(); value++) {
            String label = shown != null ? shown[value - picker.getMinValue()] : String.valueOf(value);
            if (label.equals(text)) {
                // NumberPicker.setValue does not call the OnValueChangeListener. A user scrolling
                // the picker on Android does call it.
                picker.setValue(value);
                return;
            }
        }
        throw new AssertionError("The picker has no " + text);
    }

    /** The texts shown on the screen (or the dialog on top), in order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (View view : views) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What a person sees: the screen's title, texts, fields, buttons, list rows and menu. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("== ").append(top == null ? "(no app on screen)" : top.getClass().getSimpleName());
        if (top instanceof AppCompatActivity && ((AppCompatActivity) top).getSupportActionBar() != null
                && ((AppCompatActivity) top).getSupportActionBar().isShowing()) {
            out.append(": ").append(((AppCompatActivity) top).getSupportActionBar().getTitle());
        }
        out.append('\n');
        if (top != null) {
            describe(top.findViewById(android.R.id.content), out, "  ");
            List<String> menu = menuTitles(top);
            if (!menu.isEmpty()) {
                out.append("  menu: ").append(String.join(" | ", menu)).append('\n');
            }
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            out.append("-- dialog\n");
            describe(dialog.getWindow().getDecorView(), out, "  ");
        }
        if (prompt() != null) {
            out.append("-- system: ").append(prompt()).append(" [Allow] [Deny]\n");
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("-- toast: ").append(lastToast()).append('\n');
        }
        Intent chooser = lastOtherIntent();
        if (chooser != null && Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            out.append("-- chooser \"").append(chooser.getStringExtra(Intent.EXTRA_TITLE)).append("\": ")
                    .append(send.getStringExtra(Intent.EXTRA_SUBJECT)).append('\n')
                    .append(send.getStringExtra(Intent.EXTRA_TEXT)).append('\n');
            otherIntents.remove(chooser);
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            line = "<" + field.getHint() + ": " + field.getText() + ">";
        } else if (view instanceof CompoundButton) {
            line = (((CompoundButton) view).isChecked() ? "[on] " : "[off] ") + ((CompoundButton) view).getText();
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            CharSequence text = ((TextView) view).getText();
            line = view.isClickable() && view instanceof android.widget.Button
                    ? "[" + text + (view.isEnabled() ? "]" : " (disabled)]") : text.toString();
        } else if (view instanceof ImageView && view.isClickable() && view.getContentDescription() != null) {
            line = "[" + view.getContentDescription() + "]";
        } else if (view instanceof CircleProgressView) {
            CircleProgressView ring = (CircleProgressView) view;
            line = "(ring " + ring.getText() + ": " + Math.round(ring.getValue()) + " of " + Math.round(ring.getMaxValue()) + ")";
        } else if (view instanceof NumberPicker) {
            NumberPicker picker = (NumberPicker) view;
            String[] shown = picker.getDisplayedValues();
            line = "(picker: " + (shown != null ? shown[picker.getValue() - picker.getMinValue()] : picker.getValue()) + ")";
        } else if (view instanceof ProgressBar && ((ProgressBar) view).isIndeterminate()) {
            line = "(working...)";
        }
        if (line != null) {
            boolean row = view.getParent() instanceof View && ((View) view.getParent()).getParent() instanceof RecyclerView;
            out.append(indent).append(row ? "- " : "").append(line.replace("\n", "\n" + indent + "  ")).append('\n');
        }
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, indent);
            }
        }
    }

    private View root() {
        Dialog dialog = shownDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().findViewById(android.R.id.content);
    }

    private static void collect(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    private View find(String label) {
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (View view : views) {
            if (view instanceof EditText && ((EditText) view).getHint() != null
                    && label.contentEquals(((EditText) view).getHint())) {
                return view;
            }
            if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
                return view;
            }
            if (view instanceof ImageView && view.getContentDescription() != null
                    && label.contentEquals(view.getContentDescription())) {
                return view;
            }
        }
        return null;
    }

    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private List<String> menuTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (MenuItem item : menuItems(activity)) {
            titles.add(item.getTitle().toString());
        }
        return titles;
    }

    /** The toolbar's menu where the screen has one, else the options menu. */
    private List<MenuItem> menuItems(Activity activity) {
        Menu menu = toolbarMenu(activity);
        if (menu == null) {
            menu = new RoboMenu(activity);
            // A fresh menu is built from onCreateOptionsMenu alone, and onPrepareOptionsMenu is
            // not called. Android calls onPrepareOptionsMenu before it shows the options menu, so
            // items changed there are not reflected.
            activity.onCreateOptionsMenu(menu);
        }
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i));
        }
        return items;
    }

    private Menu toolbarMenu(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof Toolbar && ((Toolbar) view).getMenu().size() > 0) {
                return ((Toolbar) view).getMenu();
            }
        }
        return null;
    }

    private boolean tapMenuItem(String title) {
        Activity activity = top();
        Menu toolbar = toolbarMenu(activity);
        for (MenuItem item : menuItems(activity)) {
            if (title.contentEquals(item.getTitle())) {
                if (toolbar != null) {
                    toolbar.performIdentifierAction(item.getItemId(), 0);
                } else {
                    activity.onOptionsItemSelected(item);
                }
                return true;
            }
        }
        return false;
    }

    private void answerPrompt(String answer) {
        boolean allow = answer.equals("Allow");
        if (!allow && !answer.equals("Deny")) {
            throw new AssertionError("The system prompt \"" + prompt() + "\" takes Allow or Deny");
        }
        Activity activity = promptActivity;
        if (bluetoothRequest != null) {
            Intent request = bluetoothRequest;
            bluetoothRequest = null;
            if (allow) {
                shadowOf(adapter).setEnabled(true);
            }
            shadowOf(activity).receiveResult(request, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        } else {
            ShadowActivity.PermissionsRequest request = permissionRequest;
            permissionRequest = null;
            answered.add(request);
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (allow) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            // As Android's result dispatch does, the request is no longer current.
            ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private void open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity " + intent.getComponent(), e);
        }
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        // Each started activity is pushed as a new entry. Intent flags and manifest launch modes,
        // such as FLAG_ACTIVITY_CLEAR_TOP or singleTop, are not applied, though Android applies
        // them.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // An activity that finishes in onCreate is destroyed at once, never shown.
        if (controller.get().isFinishing()) {
            controller.destroy();
            if (below != null) {
                below.resume();
            }
            return;
        }
        controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        if (below != null) {
            below.stop();
        }
        stack.push(controller);
    }

    /** Destroys finished activities; the one that comes back on top is resumed. */
    private boolean closeFinished() {
        boolean closed = false;
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) {
                boolean wasTop = controller == stack.peek();
                stack.remove(controller);
                if (wasTop) {
                    controller.pause();
                    ActivityController<? extends Activity> back = stack.peek();
                    if (back != null) {
                        back.restart().start().resume().windowFocusChanged(true);
                    }
                    controller.stop();
                }
                controller.destroy();
                closed = true;
            }
        }
        return closed;
    }
}
