/*
 * Status flags for a base station, each a distinct single bit from 0x01 to 0x10, so several can be
 * combined with OR in one byte.
 */
package com.galronix.app.dgps.protocol;

/**
 * 基站操作状态字段
 */
public class BSOperationStatus {

    public static final int Initialization = 0x01;
    public static final int Acquisition = 0x02;
    public static final int Operation = 0x04;
    public static final int FAULT = 0x08;
    public static final int CHRGEING_STATUS = 0x10;
}
