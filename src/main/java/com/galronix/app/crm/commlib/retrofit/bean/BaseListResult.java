package com.galronix.app.crm.commlib.retrofit.bean;

import java.util.List;

/**
 * A result that holds a list of items.
 */
public class BaseListResult<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
