package app.db;

import app.draftbox.DraftBoxAdapter;
import app.notebook.db.NoteBookCoverAdapter;
import app.welrarex.database.WelraRexCoverAdapter;

import com.melvoza.obvabex.database.model.BankInfoAdapter;
import com.melvoza.obvabex.database.model.PictureItemTable;
import com.melvoza.obvabex.database.model.QuotaTaskAdapter;
import com.melvoza.obvabex.database.model.UploadFileAdapter2;
import com.melvoza.obvabex.database.model.UserAdapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * Definition of AppDatabase: its name, version and tables, one hand-written adapter a table.
 */
public final class AppDatabase_Database extends DatabaseDefinition {

    public AppDatabase_Database(DatabaseHolder holder) {
        addModelAdapter(new UserAdapter(this), holder);
        addModelAdapter(new QuotaTaskAdapter(this), holder);
        addModelAdapter(new BankInfoAdapter(this), holder);
        addModelAdapter(new PictureItemTable(this), holder);
        addModelAdapter(new UploadFileAdapter2(this), holder);
        addModelAdapter(new DraftBoxAdapter(this), holder);
        addModelAdapter(new WelraRexCoverAdapter(this), holder);
        addModelAdapter(new NoteBookCoverAdapter(this), holder);
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return AppDatabase.class;
    }

    @Override
    public int getDatabaseVersion() {
        return AppDatabase.VERSION;
    }

    @Override
    public String getDatabaseName() {
        return AppDatabase.NAME;
    }
}
