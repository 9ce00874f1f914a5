/*
 * Keeps one process-wide DatabaseManager, which opens the database when it is first built, loads
 * or creates a single UserDM row on demand and caches it, and on stop closes the database and
 * drops itself so that a later getInstance opens it again.
 */
package com.welvador.a24mediaquiz.persist;

import com.welvador.a24mediaquiz.persist.dao.UserDMDAO;
import com.welvador.a24mediaquiz.persist.dao.impl.UserDMDAOImpl;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.persist.models.UserDM;

import java.util.List;

public class DatabaseManager {

    private static DatabaseManager databaseManager = null;
    private UserDM userDM = null;
    private SQLDBase sqlDBase = null;
    private int dbOpenRetCode = DatabaseConstants.RC_OK;

    private DatabaseManager(boolean _create) {
        sqlDBase = new SQLDBase();
        dbOpenRetCode = sqlDBase.openDefault(_create);
    }

    /**
     * Synchronized, so two threads making the first call together still open the database only
     * once; _create only takes effect on the first call after startup or after stop.
     */
    public static synchronized DatabaseManager getInstance(boolean _create) {

        //singleton
        if (databaseManager == null) {
            databaseManager = new DatabaseManager(_create);
        }

        return databaseManager;
    }

    //getting db
    public SQLDBase getSQLDBase() {
        return this.sqlDBase;
    }

    //getting user model
    public UserDM getUserDM() {

        // The first call reads every stored user row and keeps the first one, or, when none exist,
        // inserts an empty UserDM; later calls return the cached object without touching the
        // database.
        if (userDM == null) {
            UserDMDAO __userDMDAO = new UserDMDAOImpl();
            List<ModelDM> __userDMList = __userDMDAO.readAll();

            if (__userDMList.size() > 0) {
                userDM = (UserDM)__userDMList.get(0);
            } else {
                userDM = new UserDM();
                new UserDMDAOImpl().create(userDM);
            }
        }

        return userDM;
    }

    //stop db
    public void stop () {
        this.sqlDBase.close();
        // Clearing the static instance makes the next getInstance build a new manager and reopen
        // the database.
        databaseManager = null;
    }
}
