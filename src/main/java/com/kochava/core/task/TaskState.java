/*
 * Three task stages, declared in the order Pending, Started, Completed.
 */
package com.kochava.core.task;

public enum TaskState
{
	Pending,
	Started,
	Completed
}
