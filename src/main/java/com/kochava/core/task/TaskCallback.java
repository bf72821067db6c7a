/*
 * Called with a task and a flag for whether it completed when it finishes.
 */
package com.kochava.core.task;

import androidx.annotation.NonNull;

public interface TaskCallback
{
	void onFinished(@NonNull Task task, boolean didComplete);
}
