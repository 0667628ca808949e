/*
 * Stores a Parcelable in an app-private file named by key and reads it back. saveParce marshals
 * the object through a Parcel and writes the bytes. loadParce unmarshals those bytes and reads the
 * object with the given class's loader. Both methods print and swallow any exception, so a failure
 * shows only as a missing file or a null result.
 */
package com.galronix.app.crm.commlib.utils;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ParcelableUtils {


    public static void saveParce(Parcelable p, Application application, String key) {
        FileOutputStream os = null;
        Parcel parcel = null;
        try {
            os = application.openFileOutput(key, Context.MODE_PRIVATE);
            BufferedOutputStream bo = new BufferedOutputStream(os);
            parcel = Parcel.obtain();
            // writeParcelable stores the class name before the fields, and readParcelable in
            // loadParce uses that name to find the creator.
            parcel.writeParcelable(p, 0);
            bo.write(parcel.marshall());
            bo.flush();
            bo.close();
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    public static <T extends Parcelable> T loadParce(Class<T> c, Application application, String key) {
        FileInputStream inputStream = null;
        Parcel parcel = null;
        T parcelable = null;
        try {
            inputStream = application.openFileInput(key);
            // The buffer is sized from available() and filled by a single read, so the whole file
            // is expected to arrive in one pass.
            int leng = inputStream.available();
            byte[] d = new byte[leng];
            inputStream.read(d);
            parcel = Parcel.obtain();
            parcel.unmarshall(d, 0, leng);
            // unmarshall leaves the position at the end of the data, so rewinding to 0 lets
            // readParcelable start from the first byte.
            parcel.setDataPosition(0);
            parcelable=parcel.readParcelable(c.getClassLoader());
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return parcelable;
    }


}
