/*
 * Holds one transport line contract: a reward and the material amounts it asks for.
 */
package com.dralevia.robotopia.data.userdata;

import com.badlogic.gdx.utils.ObjectIntMap;

public class TransportLineContractData {
    public long reward;
    public ObjectIntMap<String> materials = new ObjectIntMap<>();
}
