/*
 * Holds one transport line's id, contract, progress state and unlock flag.
 */
package com.dralevia.robotopia.data.userdata;

public class TransportLineUserData {

    public enum State {START, PROGRESS, CLAIM};

    public String id;
    public TransportLineContractData contractData;
    /**
     * Every line begins at START and stays locked until isUnlocked is set.
     */
    public State state = State.START;
    public boolean isUnlocked;

    public TransportLineUserData(){
        // Starts with an empty contract, so contractData is never null after construction.
        this.contractData = new TransportLineContractData();
    }

    public TransportLineUserData(String id) {
        // Chains to the no-arg constructor so the empty contract is created first.
        this();
        this.id = id;
    }
}
