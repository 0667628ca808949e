/*
 * Kinds of drawer menu entry; offline mode is the only one defined.
 */
package com.galronix.app.survey.offline;

public
enum DrawerMenuType {
    OFFLINE_MODE;

}
