/*
 * Lists five date and time granularities, from year down to minute.
 */
package com.solvotro.common.model.data;

public enum DateTypeEnum {
	year, month, day, hour, min
}
