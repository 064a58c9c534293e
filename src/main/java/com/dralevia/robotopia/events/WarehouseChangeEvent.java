/*
 * Describes a warehouse change for one material: the amount changed, the final amount and a source
 * label, on top of whatever ContextedEvent carries.
 */
package com.dralevia.robotopia.events;

public class WarehouseChangeEvent extends ContextedEvent {

    private String material;
    private int changeAmount;
    private int finalAmount;
    /**
     * source starts as an empty string and reset restores it, so getSource returns null only if a
     * caller passes null to setSource.
     */
    private String source = "";

    @Override
    public void reset() {
        super.reset();
        // The material and amount fields are not cleared here; they keep their values until set
        // again.
        source = "";
    }

    public int getChangeAmount() {
        return changeAmount;
    }

    public int getFinalAmount() {
        return finalAmount;
    }

    public String getMaterial() {
        return material;
    }

    public String getSource() {
        return source;
    }

    public void setChangeAmount(int changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setFinalAmount(int finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
