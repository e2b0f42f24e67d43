/*
 * Callback that receives the name chosen during a score submission.
 */
package com.drabeto.fruitcut.api.scoreclient.ui;

public interface NameSubmitListener{
	void onNameSubmited(String name);
}
