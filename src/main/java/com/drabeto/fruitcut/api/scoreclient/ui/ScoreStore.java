/*
 * Contract for storing scores and player names, where saveScore returns a record id that saveName
 * later uses to attach a name to that score.
 */
package com.drabeto.fruitcut.api.scoreclient.ui;

public interface ScoreStore {

    String getUsername();

    void setUsername(String username);

    public int saveScore(double score, Integer mode);

    abstract int saveScoreWithMode(double score, Integer mode, int origin);

    void saveName(int recordId, String name);

    void setNames(String[] names);

    String getModeName(int mode);

    void setMode(int mode);

    boolean needsUsername();


}
