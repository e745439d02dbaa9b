/*
 * Immutable description of a product: an id, a name, two int colour values and a nested set of
 * five byte parameters. All fields are final and set only in the constructors, and the getters
 * return them as stored.
 */
package com.galrodex.ecodos.ble.devices.easy;

public class EcodosProduct {

    private final int id;
    private final String name;
    private final int colorLight;
    private final int colorDark;
    private final ProductParameters parameters;


    public EcodosProduct(int id, String name, int colorLight, int colorDark, ProductParameters parameters) {
        this.id = id;
        this.name = name;
        this.colorLight = colorLight;
        this.colorDark = colorDark;
        this.parameters = parameters;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColorLight() {
        return colorLight;
    }

    public int getColorDark() {
        return colorDark;
    }

    public ProductParameters getParameters() {
        return parameters;
    }

    /**
     * Groups five raw byte values, one of them a product code, that travel with an EcodosProduct;
     * they are stored as given with no range check, so any byte from -128 to 127 is kept.
     */
    public static class ProductParameters {
        private final byte cor1;
        private final byte cor2;
        private final byte dos1;
        private final byte dos2;
        private final byte productCode;

        public ProductParameters(byte cor1, byte cor2, byte dos1, byte dos2, byte productCode) {
            this.cor1 = cor1;
            this.cor2 = cor2;
            this.dos1 = dos1;
            this.dos2 = dos2;
            this.productCode = productCode;
        }

        public byte getCor1() {
            return cor1;
        }

        public byte getCor2() {
            return cor2;
        }

        public byte getDos1() {
            return dos1;
        }

        public byte getDos2() {
            return dos2;
        }

        public byte getProductCode() {
            return productCode;
        }
    }
}
