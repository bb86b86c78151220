/*
 * A transport type for cross-bundle calls, with a null holder constant named EMPTY_TRANSACTOR.
 */
package ipc;

public interface RemoteTransactor extends Transport {
    TransactorHolder EMPTY_TRANSACTOR = null;
}
