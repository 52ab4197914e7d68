/*
 * Declares no fields or methods, so instances hold no data.
 */
package com.velnono.yxy.bean;

public class DemandOne {
}
