package com.alsavan.DataCollect.Task;

/**
 * All tasks have at least one status, which is              <br>
 * {@code #OK}, {@code #FAILED}, {@code #CANCELLED}          <br>
 */
public enum TaskResult {
	
    OK,
    FAILED,
    CANCELLED,
    /**
     * These give more specific failure causes than FAILED.
     */
    NOT_FOLLOWED_ERROR,
    IO_ERROR,
    AUTH_ERROR,
}
