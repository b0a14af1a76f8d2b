/*
 * Holds an integer code and a message describing a task failure, as handed to
 * TaskListener2.onFailure. toString adds one line per extras entry when that map is non-empty.
 */
package com.drabevik.max.cleaner.booster;

import java.util.Map;

public class TaskError {
    private int code;
    private String message;
    private Map<String, Object> extras;

    public TaskError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Code 404 with message timeout gives ErrorCode:[404] ErrorMessage:[timeout].
        StringBuilder stringBuilder = new StringBuilder(String.format("ErrorCode:[%s] ErrorMessage:[%s]", code, message));
        if (extras != null && !extras.isEmpty()) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                stringBuilder.append("\n");
                stringBuilder.append("Key:[").append(entry.getKey()).append("]--->[").append(entry.getValue()).append("]");
            }
        }
        return stringBuilder.toString();
    }
}
