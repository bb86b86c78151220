/*
 * Ties a target bundle name to remote and host transactors, bound in through bindTransactor.
 */
package ipc;

public interface TransactorHolder {
    String getTargetBundle();
    RemoteTransactor getRemoteTarget();
    RemoteTransactor getHostTransactor();
    void bindTransactor(RemoteTransactor transactor);
}
