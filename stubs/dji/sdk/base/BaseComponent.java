// Stand-in for the drone SDK's BaseComponent: a part of the product, with its connectivity listener.
package dji.sdk.base;

public abstract class BaseComponent {
    protected ComponentListener listener;

    public void setComponentListener(ComponentListener listener) {
        this.listener = listener;
    }

    public interface ComponentListener {
        void onConnectivityChange(boolean isConnected);
    }
}
