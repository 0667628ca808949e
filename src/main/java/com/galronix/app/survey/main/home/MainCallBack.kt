/*
 * Defines callback contracts for the home screen: a drawer view that shows user and service-date
 * data and can close, a locating model, and two device models that initialise and connect, one
 * over BLE and one over classic Bluetooth.
 */
package com.galronix.app.survey.main.home

import android.bluetooth.BluetoothDevice

import com.clj.fastble.data.BleDevice
import com.galronix.app.crm.commlib.db.user.UserInfo

interface MainCallBack{

    interface DrawerMenuView{
        fun updateUser(user:UserInfo)
        fun updateQxServiceDate(day:String)
        fun closeDrawer()
    }

    interface LocationModel{
        fun locate()
    }

    interface BleModel{
        fun initBle()
        fun connectBleDevice(bleDevice: BleDevice)
    }

    interface BluetoothModel{
        fun initBluetooth()
        fun connectBluetooth(bluetoothDevice: BluetoothDevice)
    }

}
