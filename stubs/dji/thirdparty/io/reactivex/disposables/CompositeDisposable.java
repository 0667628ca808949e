// Stand-in for the drone SDK's bundled RxJava CompositeDisposable: keeps the subscriptions added.
// A null (a drone widget the screen does not hold) is not kept.
package dji.thirdparty.io.reactivex.disposables;

import java.util.HashSet;
import java.util.Set;

public final class CompositeDisposable {
    private final Set<Disposable> disposables = new HashSet<>();

    public boolean add(Disposable disposable) {
        return disposable != null && disposables.add(disposable);
    }
}
