/*
 * Holds a fixed catalog of seventeen cleaning products, ids 0 to 16, built once in a static
 * initializer into an insertion-ordered map, each with a display name, two colours and five
 * parameter bytes whose last byte repeats the product id. Lookups go through the static getters,
 * while the instance methods convert between a dosing time and millilitres using a density and map
 * each id to a dosage multiplier. The same id value is the map key, the product's own id, the last
 * parameter byte and a switch label, so a new product needs all four kept in step.
 */
package com.galrodex.ecodos.ble.devices;

import android.graphics.Color;

import com.galrodex.ecodos.ble.devices.easy.EcodosProduct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The catalog is shared static state; an instance is only needed to call the conversion and
 * multiplier methods, which read no instance fields.
 */
public class EcodosProducts {

    /**
     * Written only by the static initializer below; LinkedHashMap keeps insertion order, so
     * getProducts lists products from id 0 up to 16. The first four parameter bytes fall into five
     * patterns across the catalog: (0, -1, 10, 11) for the default product and seven others, (100,
     * -106, 12, 15) for four, (50, -106, 12, 14) for three, and (50, -106, 12, 15) and (100, 0,
     * 12, 10) for one product each.
     */
    private static Map<Integer, EcodosProduct> products = new LinkedHashMap<>();

    /**
     * Each id must remain a compile-time constant because getDosageMultiplier uses these names as
     * case labels.
     */
    private static final int defaultProduct = 0;
    private static final int interiorCleaner = 1;
    private static final int washroomCleanerExtra = 2;
    private static final int washroomCleanerBio = 3;
    private static final int washroomCleanerPlus = 4;
    private static final int floorCleaner = 5;
    private static final int floorCleanerSoap = 6;
    private static final int floorCleanerExtra = 7;
    private static final int washingUpLiquid = 8;
    private static final int kitchenCleaner = 9;
    private static final int degreaser = 10;
    private static final int disinfectant = 11;
    private static final int laundryDetergent = 12;
    private static final int microfibreLaundryDetergent = 13;
    private static final int fabricSoftener = 14;
    private static final int destainer = 15;
    /**
     * Highest id. Color.rgb in each entry yields an opaque colour, and products in one family,
     * such as the three floor cleaners, share both colours while their parameter bytes differ.
     */
    private static final int laundryBooster = 16;

    static {
        // Default Product
        products.put(
                defaultProduct,
                new EcodosProduct(
                        defaultProduct,
                        "Default",
                        Color.rgb(77, 196, 255), // Color 1
                        Color.rgb(0, 122, 255), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 0,
                                (byte) -1,
                                (byte) 10,
                                (byte) 11,
                                (byte) 0
                        )
                )
        );

        // Interior Cleaner
        products.put(
                interiorCleaner,
                new EcodosProduct(
                        interiorCleaner,
                        "Interior Cleaner",
                        Color.rgb(28, 95, 170), // Color 1
                        Color.rgb(1, 86, 143), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 0,
                                (byte) -1,
                                (byte) 10,
                                (byte) 11,
                                (byte) 1
                        )
                )
        );

        // Washroom Cleaner Extra
        products.put(
                washroomCleanerExtra,
                new EcodosProduct(
                        washroomCleanerExtra,
                        "Washroom Cleaner Extra",
                        Color.rgb(227, 6, 19), // Color 1
                        Color.rgb(164, 19, 14), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 50,
                                (byte) -106,
                                (byte) 12,
                                (byte) 14,
                                (byte) 2
                        )
                )
        );

        // Washroom Cleaner Bio
        products.put(
                washroomCleanerBio,
                new EcodosProduct(
                        washroomCleanerBio,
                        "Washroom Cleaner Bio",
                        Color.rgb(227, 6, 19), // Color 1
                        Color.rgb(164, 19, 14), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 0,
                                (byte) -1,
                                (byte) 10,
                                (byte) 11,
                                (byte) 3
                        )
                )
        );

        // Washroom Cleaner Plus
        products.put(
                washroomCleanerPlus,
                new EcodosProduct(
                        washroomCleanerPlus,
                        "Washroom Cleaner +",
                        Color.rgb(227, 6, 19), // Color 1
                        Color.rgb(164, 19, 14), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 0,
                                (byte) -1,
                                (byte) 10,
                                (byte) 11,
                                (byte) 4
                        )
                )
        );

        // Floor Cleaner
        products.put(
                floorCleaner,
                new EcodosProduct(
                        floorCleaner,
                        "Floor Cleaner",
                        Color.rgb(101, 169, 48), // Color 1
                        Color.rgb(48, 127, 42), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 0,
                                (byte) -1,
                                (byte) 10,
                                (byte) 11,
                                (byte) 5
                        )
                )
        );

        // Floor Cleaner Soap
        products.put(
                floorCleanerSoap,
                new EcodosProduct(
                        floorCleanerSoap,
                        "Floor Cleaner Soap",
                        Color.rgb(101, 169, 48), // Color 1
                        Color.rgb(48, 127, 42), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 100,
                                (byte) -106,
                                (byte) 12,
                                (byte) 15,
                                (byte) 6
                        )
                )
        );

        // Floor Cleaner Extra
        products.put(
                floorCleanerExtra,
                new EcodosProduct(
                        floorCleanerExtra,
                        "Floor Cleaner Extra",
                        Color.rgb(101, 169, 48), // Color 1
                        Color.rgb(48, 127, 42), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 50,
                                (byte) -106,
                                (byte) 12,
                                (byte) 15,
                                (byte) 7
                        )
                )
        );

        // Washing Up Liquid
        products.put(
                washingUpLiquid,
                new EcodosProduct(
                        washingUpLiquid,
                        "Washing-up Liquid",
                        Color.rgb(250, 239, 234), // Color 1
                        Color.rgb(249, 220, 212), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 0,
                                (byte) -1,
                                (byte) 10,
                                (byte) 11,
                                (byte) 8
                        )
                )
        );

        // Kitchen Cleaner
        products.put(
                kitchenCleaner,
                new EcodosProduct(
                        kitchenCleaner,
                        "Kitchen Cleaner",
                        Color.rgb(255, 81, 0), // Color 1
                        Color.rgb(183, 57, 25), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 100,
                                (byte) -106,
                                (byte) 12,
                                (byte) 15,
                                (byte) 9
                        )
                )
        );

        // Degreaser
        products.put(
                degreaser,
                new EcodosProduct(
                        degreaser,
                        "Degreaser",
                        Color.rgb(255, 221, 0), // Color 1
                        Color.rgb(234, 197, 17), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 100,
                                (byte) -106,
                                (byte) 12,
                                (byte) 15,
                                (byte) 10
                        )
                )
        );

        // Disinfectant
        products.put(
                disinfectant,
                new EcodosProduct(
                        disinfectant,
                        "Disinfectant",
                        Color.rgb(152, 152, 154), // Color 1
                        Color.rgb(106, 106, 106), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 100,
                                (byte) -106,
                                (byte) 12,
                                (byte) 15,
                                (byte) 11
                        )
                )
        );

        // Laundry Detergent
        products.put(
                laundryDetergent,
                new EcodosProduct(
                        laundryDetergent,
                        "Laundry Detergent",
                        Color.rgb(86, 37, 130), // Color 1
                        Color.rgb(46, 30, 74), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 50,
                                (byte) -106,
                                (byte) 12,
                                (byte) 14,
                                (byte) 12
                        )
                )
        );

        // Microfibre Laundry Detergent
        products.put(
                microfibreLaundryDetergent,
                new EcodosProduct(
                        microfibreLaundryDetergent,
                        "Microfibre Laundry Detergent",
                        Color.rgb(112, 195, 182), // Color 1
                        Color.rgb(69, 175, 155), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 50,
                                (byte) -106,
                                (byte) 12,
                                (byte) 14,
                                (byte) 13
                        )
                )
        );

        // Fabric Softener
        products.put(
                fabricSoftener,
                new EcodosProduct(
                        fabricSoftener,
                        "Fabric Softener",
                        Color.rgb(221, 111, 168), // Color 1
                        Color.rgb(198, 79, 152), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 100,
                                (byte) 0,
                                (byte) 12,
                                (byte) 10,
                                (byte) 14
                        )
                )
        );

        // Destainer
        products.put(
                destainer,
                new EcodosProduct(
                        destainer,
                        "Destainer",
                        Color.rgb(155, 203, 236), // Color 1
                        Color.rgb(107, 178, 227), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 0,
                                (byte) -1,
                                (byte) 10,
                                (byte) 11,
                                (byte) 15
                        )
                )
        );

        // Laundry Booster
        products.put(
                laundryBooster,
                new EcodosProduct(
                        laundryBooster,
                        "Laundry Booster",
                        Color.rgb(255, 221, 0), // Color 1
                        Color.rgb(234, 197, 17), // Color 2
                        new EcodosProduct.ProductParameters(
                                (byte) 0,
                                (byte) -1,
                                (byte) 10,
                                (byte) 11,
                                (byte) 16
                        )
                )
        );
    }

    /**
     * Holds no state, so any instance gives the same conversion results.
     */
    public EcodosProducts() {}

    public static EcodosProduct getProduct(int id) {
        // Autoboxes the id for the map lookup and returns null for any id outside 0 to 16, so
        // callers must check the result before use.
        return products.get(id);
    }

    public static List<EcodosProduct> getProducts() {
        // A fresh list is built on each call, so callers may reorder or trim it without touching
        // the catalog; the product objects inside are the same shared instances.
        return new ArrayList<>(products.values());
    }

    /**
     * Multiplies time by density and rounds to one decimal place by formatting and reparsing: with
     * time 7 and density 0.5 the result is 3.5, and with density 0.434782609 the raw 3.043...
     * becomes 3.0.
     */
    public double timeToMilliliters(final double time, final double density) {
        // No range check is made, so a negative time or density passes straight through to a
        // negative result.
        double ml = time * density;
        // Locale.US fixes the decimal separator as a dot; under a locale that writes a comma,
        // parseDouble would reject the formatted text.
        return Double.parseDouble(String.format(Locale.US, "%.1f", ml));
    }

    public int millilitersToTime(final double milliliter, final double density) {
        // Inverse of timeToMilliliters, rounded to the nearest whole unit: 3.0 ml at density
        // 0.434782609 gives 6.9, returned as 7. A density of zero divides to infinity, which
        // Math.round turns into Long.MAX_VALUE and the int cast into -1.
        return (int)Math.round(milliliter / density);
    }

    /**
     * Each id from 0 to 16 falls into exactly one of four groups through case fall-through, and
     * any other id gets -1.0.
     */
    public double getDosageMultiplier(final int productId) {
        // Case labels must be distinct constants, so two ids sharing a value would fail to compile
        // here.
        switch (productId) {
            case defaultProduct:
            case interiorCleaner:
            case washroomCleanerExtra:
            case washroomCleanerBio:
            case washroomCleanerPlus:
            case floorCleaner:
            case floorCleanerSoap:
            case floorCleanerExtra:
            case disinfectant:
                // 50.0 / 100.0 is folded at compile time to 0.5.
                return 50.0 / 100.0;
            case washingUpLiquid:
            case degreaser:
                // Evaluates to 0.3125 for these two products.
                return 31.25 / 100.0;
            case kitchenCleaner:
            case laundryDetergent:
            case microfibreLaundryDetergent:
            case fabricSoftener:
                // kitchenCleaner shares this value with the laundry products, not with the other
                // cleaners that return 0.5.
                return 0.434782609;
            case destainer:
            case laundryBooster:
                // Smallest multiplier, used for destainer and laundryBooster.
                return 0.090909091;
            default:
                // Every real multiplier is positive, so the negative sign alone marks an unknown
                // id; passed on as a density, it would turn the results of both conversion methods
                // negative.
                return -1.0;
        }
    }

}
