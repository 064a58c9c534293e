/*
 * Pairs a material id with an amount as a plain public value.
 */
package com.dralevia.robotopia.data.temporary;

public class MaterialPriceData {

    public MaterialPriceData(String material, int amount){
        this.material = material;
        this.amount = amount;
    }

    public String material;
    public int amount;
}
