// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * A transaction run later on its database's transaction thread (one at a time, in order); an error
 * is handed to the error callback on the main thread.
 */
public final class Transaction {

    /** Told on the main thread when the transaction failed (it was rolled back). */
    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private final ITransaction transaction;
    private final DatabaseDefinition database;
    private final Error error;

    private Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.database = builder.database;
        this.error = builder.error;
    }

    /** Queues the transaction on the database's transaction thread. */
    public void execute() {
        database.getTransactionQueue().execute(this::executeSync);
    }

    /** Runs the transaction on this thread. */
    public void executeSync() {
        try {
            database.executeTransaction(transaction);
        } catch (final Throwable t) {
            if (error == null) {
                throw new RuntimeException("Transaction failed", t);
            }
            new Handler(Looper.getMainLooper()).post(() -> error.onError(Transaction.this, t));
        }
    }

    public static final class Builder {
        private final ITransaction transaction;
        private final DatabaseDefinition database;
        private Error error;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
