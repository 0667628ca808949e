// Stand-in for the drone SDK's bundled RxJava CompositeDisposable: keeps the subscriptions added
// and disposes them on clear().
// A null (a drone widget the screen does not hold) is not kept.
package dji.thirdparty.io.reactivex.disposables;

import java.util.HashSet;
import java.util.Set;

public final class CompositeDisposable {
    private final Set<Disposable> disposables = new HashSet<>();

    public boolean add(Disposable disposable) {
        return disposable != null && disposables.add(disposable);
    }

    public void clear() {
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
    }
}
