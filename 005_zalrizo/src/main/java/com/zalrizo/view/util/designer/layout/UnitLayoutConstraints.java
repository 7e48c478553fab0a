/*
 * Holds one component's placement for UnitLayout. It stores the position and size in grid units,
 * the weights that claim a share of surplus space, the normalized shares that UnitLayout writes
 * back, and per-pass caches of the pixel pushes from neighbouring components. The geometry and raw
 * weights are fixed after construction; only the shares and caches change.
 */
package com.zalrizo.view.util.designer.layout;

public class UnitLayoutConstraints {

    private double xUnits;
    private double yUnits;
    private double wUnits;
    private double hUnits;
    /**
     * The raw claim on extra width. UnitLayout divides it by its group's total to get calcWeightW.
     */
    private double weightW;

    /**
     * The share of extraWidth this component grows by: 1 means all of it and 0.5 means half.
     */
    private double calcWeightW;

    private double calcWeightH;

    private double weightH;


    /**
     * Declared as Integer rather than int so that null can mean the value has not been computed in
     * the current pass.
     */
    private Integer deltaYCalculated;
    private Integer deltaXCalculated;

    /**
     * With the four-argument form, the weights and shares stay 0, so UnitLayout gives the
     * component no surplus space.
     */
    public UnitLayoutConstraints(double xUnits, double yUnits, double wUnits, double hUnits) {
        this.xUnits = xUnits;
        this.yUnits = yUnits;
        this.wUnits = wUnits;
        this.hUnits = hUnits;
        this.weightW = 0;
        this.weightH = 0;
    }

    /**
     * The shares start equal to the weights, and they keep that value when the component has no
     * row or column partner. For example, a component with weightW 1 alone in its row takes the
     * whole surplus width.
     */
    public UnitLayoutConstraints(double xUnits, double yUnits, double wUnits, double hUnits, double weightW, double weightH) {
        this.xUnits = xUnits;
        this.yUnits = yUnits;
        this.wUnits = wUnits;
        this.hUnits = hUnits;
        this.weightW = weightW;
        this.weightH = weightH;
        this.calcWeightW = weightW;
        this.calcWeightH = weightH;
    }

    /**
     * These getters are package-private, so only classes in this package read the geometry.
     */
    double getxUnits() {
        return xUnits;
    }

    double getyUnits() {
        return yUnits;
    }

    double getwUnits() {
        return wUnits;
    }

    double gethUnits() {
        return hUnits;
    }

    public void setCalcWeightW(double calcWeightW) {
        this.calcWeightW = calcWeightW;
    }

    public double getCalcWeightW() {
        return calcWeightW;
    }

    public double getCalcWeightH() {
        return calcWeightH;
    }

    public void setCalcWeightH(double calcWeightH) {
        this.calcWeightH = calcWeightH;
    }

    double getWeightW() {
        return weightW;
    }

    double getWeightH() {
        return weightH;
    }

    public Integer getDeltaYCalculated() {
        return deltaYCalculated;
    }

    public void setDeltaYCalculated(Integer deltaYCalculated) {
        this.deltaYCalculated = deltaYCalculated;
    }

    public Integer getDeltaXCalculated() {
        return deltaXCalculated;
    }

    public void setDeltaXCalculated(Integer deltaXCalculated) {
        this.deltaXCalculated = deltaXCalculated;
    }

    /**
     * Compares positions, sizes, weights and shares but not the cached deltas. As a result, two
     * components with the same values form one entry in UnitLayout's sets.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UnitLayoutConstraints)) return false;

        UnitLayoutConstraints that = (UnitLayoutConstraints) o;

        if (Double.compare(that.getxUnits(), getxUnits()) != 0) return false;
        if (Double.compare(that.getyUnits(), getyUnits()) != 0) return false;
        if (Double.compare(that.getwUnits(), getwUnits()) != 0) return false;
        if (Double.compare(that.gethUnits(), gethUnits()) != 0) return false;
        if (Double.compare(that.getWeightW(), getWeightW()) != 0) return false;
        if (Double.compare(that.getCalcWeightW(), getCalcWeightW()) != 0) return false;
        if (Double.compare(that.getCalcWeightH(), getCalcWeightH()) != 0) return false;
        if (Double.compare(that.getWeightH(), getWeightH()) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(getxUnits());
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getyUnits());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getwUnits());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(gethUnits());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getWeightW());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getCalcWeightW());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getCalcWeightH());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getWeightH());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
