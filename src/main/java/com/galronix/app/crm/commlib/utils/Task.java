/*
 * Holds one value with a lock flag that callers set and clear by hand; nothing here synchronizes
 * access or blocks.
 */
package com.galronix.app.crm.commlib.utils;

public class Task<T> {
  private boolean lock = false;
  private T data;

  public Task() {
  }

  public Task(T data) {
    this.data = data;
  }

  public boolean isLock() {
    return lock;
  }

  public void lock() {
    lock = true;
  }

  public void bindData(T data) {
    this.data = data;
  }

  public void unLock() {
    lock = false;
  }

  public T getData(){
    return data;
  }

}
