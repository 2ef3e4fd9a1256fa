/*
 * Builds one greenDAO session over a single SQLite database and gives each of six entity types its
 * own DAO. The constructor copies each DAO's shared config out of the given map and gives the copy
 * an identity scope of the requested kind. It then builds the DAO on that copy and registers it
 * under its entity class. The session keeps the copied configs so that clear() can empty all six
 * entity caches at once.
 */
package com.jalraria.doctor.app.sql;

import android.database.sqlite.SQLiteDatabase;

import com.jalraria.doctor.app.bean.Medicine;
import com.jalraria.doctor.app.dao.MedicineDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the configs; each holds the identity scope its DAO caches
     * entities in, which clear() empties.
     */
    private final DaoConfig chatItemDaoConfig;
    private final DaoConfig chatMessageItemDaoConfig;
    private final DaoConfig videoRecordDaoConfig;
    private final DaoConfig medicineDaoConfig;
    private final DaoConfig uploadItemDaoConfig;
    private final ChatItemDao chatItemDao;
    private final ChatMessageItemDao chatMessageItemDao;
    private final VideoRecordDao videoRecordDao;
    private final UploadItemDao uploadItemDao;
    private final DaoConfig voiceItemDaoConfig;
    private final VoiceItemDao voiceItemDao;;

    private final MedicineDao medicineDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the shared config in the map and
        // from other sessions built from it; if the map lacks this DAO's entry, get returns null
        // and clone throws.
        chatItemDaoConfig = daoConfigMap.get(ChatItemDao.class).clone();
        chatItemDaoConfig.initIdentityScope(type);

        chatMessageItemDaoConfig = daoConfigMap.get(ChatMessageItemDao.class).clone();
        chatMessageItemDaoConfig.initIdentityScope(type);

        videoRecordDaoConfig = daoConfigMap.get(VideoRecordDao.class).clone();
        videoRecordDaoConfig.initIdentityScope(type);

        medicineDaoConfig = daoConfigMap.get(MedicineDao.class).clone();
        medicineDaoConfig.initIdentityScope(type);

        uploadItemDaoConfig = daoConfigMap.get(UploadItemDao.class).clone();
        uploadItemDaoConfig.initIdentityScope(type);

        chatItemDao = new ChatItemDao(chatItemDaoConfig, this);
        chatMessageItemDao = new ChatMessageItemDao(chatMessageItemDaoConfig, this);
        videoRecordDao = new VideoRecordDao(videoRecordDaoConfig, this);
        uploadItemDao = new UploadItemDao(uploadItemDaoConfig, this);
        
        voiceItemDaoConfig = daoConfigMap.get(VoiceItemDao.class).clone();
        voiceItemDaoConfig.initIdentityScope(type);
        voiceItemDao = new VoiceItemDao(voiceItemDaoConfig, this);

        // medicineDaoConfig was cloned and scoped earlier, so this DAO is set up the same way as
        // the others even though it is built last.
        medicineDao = new MedicineDao(medicineDaoConfig, this);

        // Registering ties each entity class to its DAO, so the session's generic entity methods
        // can pick the right DAO from an object's class.
        registerDao(Medicine.class, medicineDao);
        registerDao(VoiceItem.class,voiceItemDao);
        registerDao(ChatItem.class, chatItemDao);
        registerDao(ChatMessageItem.class, chatMessageItemDao);
        registerDao(VideoRecord.class, videoRecordDao);
        registerDao(UploadItem.class, uploadItemDao);
    }
    
    /**
     * Drops the cached entities of all six DAOs, so later loads read rows from the database again
     * instead of returning cached objects.
     */
    public void clear() {
        chatItemDaoConfig.getIdentityScope().clear();
        chatMessageItemDaoConfig.getIdentityScope().clear();
        videoRecordDaoConfig.getIdentityScope().clear();
        uploadItemDaoConfig.getIdentityScope().clear();
        voiceItemDaoConfig.getIdentityScope().clear();
        medicineDaoConfig.getIdentityScope().clear();
    }

    public ChatItemDao getChatItemDao() {
        return chatItemDao;
    }

    public ChatMessageItemDao getChatMessageItemDao() {
        return chatMessageItemDao;
    }

    public MedicineDao getMedicineDao() {
        return medicineDao;
    }

    public UploadItemDao getUploadItemDao() {
        return uploadItemDao;
    }

    public VideoRecordDao getVideoRecordDao() {
        return videoRecordDao;
    }

    public VoiceItemDao getVoiceItemDao() {
        return voiceItemDao;
    }
}
