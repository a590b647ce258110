package app.coroutines;

public interface TransactionRunner extends s_2 {
    Boolean isInTransaction(fg.c_2 completion);

    /**
     * type picks one of the three TransactionType modes for this call.
     */
    Object runInTransaction(TransactionType type, pg.p_2 block, hg.g_2 completion);
}
