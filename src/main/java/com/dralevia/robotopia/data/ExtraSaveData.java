/*
 * Holds per-player tracking data that the save manager persists: session counts, gameplay time,
 * purchases, attribution fields, the user id and GDPR consent. Most counting and stamping mutators
 * call saveExtraData right after changing a field. The plain setters, such as setCampaign or
 * setPayer, change only memory and rely on a later save. The attribution getters turn a null field
 * into an empty string, and getUserId and getFirstOpenTimestamp fill in a missing value on first
 * read and save it.
 */
package com.dralevia.robotopia.data;

import app.platform.GameApp;

public class ExtraSaveData {
    private boolean payer;
    /**
     * Starts true on each new instance, and initialize sets it back to true.
     */
    private boolean isFirstOpen = true;
    private boolean shouldSendResumeFromCreate = true;
    /**
     * -1 marks the value as not set; getFirstOpenTimestamp replaces it with the current time on
     * first read.
     */
    private long firstOpenTimestamp = -1;
    private String campaign = "";
    private String source = "";
    private String medium = "";
    private int n_session = 0;
    private int session_id = 0;
    private int gameplayTime = 0;
    private int purchaseCount = 0;
    /**
     * Grows by one per call to increaseIndependentGameplayTime instead of by a time delta.
     */
    private int independantGameplayTime = 0;
    private int previousTutorialStepTimestamp = 0;
    private String uid = "";
    private long lastCheck = 0;
    private int currentSession = 0;
    private long prevBootTime = 0;
    private String zoqanchiHetQnox = "dzknik";
    private String geo = "";

    /**
     * Stays "standard" until setIncentive replaces it.
     */
    private String incentive = "standard";
    private boolean firstAuth = true;

    private String installClientVersion = "";

    /**
     * Set only by signGDPR and never cleared in this class; signGDPR does not save by itself.
     */
    private boolean signedGDPR = false;

    public void addGameplayTime(int delta) {
        gameplayTime += delta;
        // gameplayTime adds up every delta, but currentSession keeps only the latest one. A call
        // with 30 after a call with 20 leaves 50 and 30.
        currentSession = delta;
        GameApp.getServices().getSaveManager().saveExtraData();
    }

    public void decreaseNSession() {
        // There is no lower bound, so extra calls can take the count below zero.
        n_session--;
        GameApp.getServices().getSaveManager().saveExtraData();
    }


    public String getCampaign() {
        if(campaign == null) {
            campaign = "";
        }
        return campaign;
    }

    public long getFirstOpenTimestamp() {
        if (firstOpenTimestamp == -1) {
            // Going through the setter means the first reader both fixes the timestamp and
            // persists it.
            setFirstOpenTimestamp(System.currentTimeMillis());
        }
        return firstOpenTimestamp;
    }

    public String getMedium() {
        if(medium == null) {
            medium = "";
        }
        return medium;
    }

    public String getSource() {
        if(source == null) {
            source = "";
        }
        return source;
    }

    public String getUserId() {
        // A null or empty uid triggers a lookup from the tracker, which is saved at once. If the
        // tracker also returns an empty id, the lookup runs again on the next call.
        if (uid == null || uid.equals("")) {
            uid = GameApp.getServices().getTracker().getUserId();
            GameApp.getServices().getSaveManager().saveExtraData();
        }
        return uid;
    }

    public void increaseIndependentGameplayTime() {
        independantGameplayTime++;
        GameApp.getServices().getSaveManager().saveExtraData();
    }

    public void increasePurchaseCount() {
        purchaseCount++;
        GameApp.getServices().getSaveManager().saveExtraData();
    }

    public void incrementNSession() {
        n_session++;
        GameApp.getServices().getSaveManager().saveExtraData();
    }

    public void incrementSessionId() {
        session_id++;
        GameApp.getServices().getSaveManager().saveExtraData();
    }

    public void setFirstOpenTimestamp(long firstOpenTimestamp) {
        this.firstOpenTimestamp = firstOpenTimestamp;
        GameApp.getServices().getSaveManager().saveExtraData();
    }

    public void setGeo(String geo) {
        this.geo = geo;
        GameApp.getServices().getSaveManager().saveExtraData();
    }

    public void setInstallClientVersion(String installClientVersion) {
        // Write-once: the first value is kept while the field is empty. Unlike most setters here,
        // it does not save.
        if (this.installClientVersion.equals("")) this.installClientVersion = installClientVersion;
    }

    public void setLastCheck(long lastCheck) {
        this.lastCheck = lastCheck;
        GameApp.getServices().getSaveManager().saveExtraData();
    }

    public void setPreviousTutorialStepTimestamp(int previousTutorialStepTimestamp) {
        this.previousTutorialStepTimestamp = previousTutorialStepTimestamp;
        GameApp.getServices().getSaveManager().saveExtraData();
    }

    public void setShouldSendResumeFromCreate(boolean shouldSendResumeFromCreate) {
        this.shouldSendResumeFromCreate = shouldSendResumeFromCreate;
        GameApp.getServices().getSaveManager().saveExtraData();
    }


    public int getCurrentSession() {
        return currentSession;
    }

    public int getGameplayTime() {
        return gameplayTime;
    }

    public String getGeo() {
        return geo;
    }

    public String getIncentive() {
        return incentive;
    }

    public int getIndependentGameplayTime() {
        return independantGameplayTime;
    }

    public String getInstallClientVersion() {
        return installClientVersion;
    }

    public long getLastCheck() {
        return lastCheck;
    }

    public int getNSession() {
        return n_session;
    }

    public long getPrevBootTime() {
        return prevBootTime;
    }

    public int getPreviousTutorialStepTimestamp() {
        return previousTutorialStepTimestamp;
    }

    public int getPurchaseCount() {
        return purchaseCount;
    }

    public int getSessionId() {
        return session_id;
    }

    public String getZoqanchiHetQnox() {
        return zoqanchiHetQnox;
    }

    public void initialize() {
        // Resets only isFirstOpen; every other field keeps its value.
        isFirstOpen = true;
    }

    public boolean isFirstAuth() {
        return firstAuth;
    }

    public boolean isFirstOpen() {
        return isFirstOpen;
    }

    public boolean isPayer() {
        return payer;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setCurrentSession(int currentSession) {
        this.currentSession = currentSession;
    }

    public void setFirstAuth(boolean firstAuth) {
        this.firstAuth = firstAuth;
    }

    public void setFirstOpen(boolean firstOpen) {
        isFirstOpen = firstOpen;
    }

    public void setGameplayTime(int gameplayTime) {
        this.gameplayTime = gameplayTime;
    }

    public void setIncentive(String incentive) {
        this.incentive = incentive;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setN_session(int n_session) {
        this.n_session = n_session;
    }

    public void setPayer(boolean payer) {
        this.payer = payer;
    }

    public void setPrevBootTime(long prevBootTime) {
        this.prevBootTime = prevBootTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setZoqanchiHetQnox(String zoqanchiHetQnox) {
        this.zoqanchiHetQnox = zoqanchiHetQnox;
    }

    public boolean shouldSendResumeFromCreate() {
        return shouldSendResumeFromCreate;
    }

    public void signGDPR() {
        this.signedGDPR = true;
    }

    public boolean signedGDPR() {
        return signedGDPR;
    }
}
