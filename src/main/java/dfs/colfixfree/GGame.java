/*
 * Keeps the player's progress, achievements, leaderboard scores and quests in step between the
 * local game state in MyApplication and the Play Games services. CrearAPI builds the client first.
 * When it connects, onConnected loads the cloud snapshot named "progreso" and either takes its
 * data into the app or overwrites it with local state. It then replays achievements queued in
 * local files while offline and loads quests. save() and savedata() upload the current state in
 * the background, holding at most one pending follow-up value while an upload runs. Quest details
 * are parsed from milestone reward bytes into the static CurrentQuest, whose progress grid is
 * mirrored in the file quest_acp.dat.
 */
package dfs.colfixfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Holds the client plus the flags shared by the sign-in flow, the save queue and quest handling.
 * Connect, ponLogro, incrementaLogro, ponPuntos, piezas, repara and evento call isConnected on
 * mGoogleApiClient without a null check, so CrearAPI must have run before any of them.
 */
@SuppressWarnings("deprecation")
public class GGame {

    /**
     * Null until CrearAPI builds it; disConnect, SignOut and save check for null, most other
     * methods do not.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed to startResolutionForResult, so the activity's result handler can tell
     * the sign-in resolution apart from other results.
     */
    public static int RC_SIGN_IN = 9001;
    /**
     * Set while a resolution activity is being started, so onConnectionFailed does not start a
     * second one; here it is cleared only when resolveConnectionFailure reports that no resolution
     * started.
     */
    public boolean mResolvingConnectionFailure = false;
    /**
     * Set after every successful connection and cleared by SignOut; a connection failure starts
     * the resolution flow only when this or Gconnecting is set.
     */
    public boolean mAutoStartSignIn = false;
    /**
     * True from Connect until the load after connecting succeeds, or until disConnect or a handled
     * connection failure clears it.
     */
    public boolean Gconnecting = false;
    private ResultCallback<Quests.AcceptQuestResult> mAcceptQuestResultCallback;
    private ResultCallback<Quests.ClaimMilestoneResult> mClaimMilestoneResultCallback;
    private Activity Actv;
    private Resources res;
    /**
     * Recreated on each onConnected, capturing the activity current at that moment; null before
     * the first connection.
     */
    private static QuestCallback qc;
    /**
     * Upper bound on the retryCount that processSnapshotOpenResult reaches through conflict
     * resolutions before it gives up with null.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 100;
    /**
     * Static and replaced as a whole by QuestCallback when an accepted or eligible quest is found;
     * evento and SigueQuest read it.
     */
    public static QuestInfo CurrentQuest;
    /**
     * hay_quest is set when QuestCallback picks a quest and cleared by the quest completion
     * listener.
     */
    public boolean hay_quest, ya_600, ya_1200, ya_1800;
    /**
     * Outcome of the last snapshot read, written in doInBackground and read in onPostExecute of
     * LoadSavedProgress.
     */
    private boolean biencargado;
    /**
     * Set by userexit so the next failed load skips its error alert once; LoadSavedProgress then
     * resets it.
     */
    public boolean user_cancela;
    private boolean new_save; // indica si cuando intento guardar, ya se estaba guardando.
    private long mana_new_save; // El nuevo valor del mana desde el primer saveSnapshot
    private boolean saving; // Indica si saveSnapshot está en acción
    private long mana_saving; // Indica el numero de mana que se va a guardar
    private boolean check_saving; // Para evitar atender saveResult cuando todavia no ha salido del metodo save;

    /**
     * Raw snapshot contents read by LoadSavedProgress; an empty array means the snapshot has never
     * been written.
     */
    private byte[] mSaveGameData;
    /**
     * Time of the last quest load in milliseconds; VerQuests issues a new load only when more than
     * 10000 ms have passed since it.
     */
    private long verquest_timestamp;
    private MyApplication app;


    /**
     * Only caches resources and resets quest state; the client is created later by CrearAPI.
     */
    public GGame(MyApplication app) {
        this.app = app;
        res = this.app.getApplicationContext().getResources();
        hay_quest = false;
        CurrentQuest = new QuestInfo();
        ya_600 = false; ya_1200 = false; ya_1800 = false;
    }

    /**
     * Does nothing when already connected; Gconnecting marks a user-started attempt, so a failure
     * of this attempt goes into the resolution flow.
     */
    public void Connect() {
        if ( !mGoogleApiClient.isConnected() ) {
            Gconnecting = true;
            mGoogleApiClient.connect();
        }
    }

    /**
     * Gconnecting is cleared first, so a failure reported after this call does not start a
     * resolution unless mAutoStartSignIn is still set.
     */
    public void disConnect() {
        Gconnecting = false;
        if ( mGoogleApiClient != null ) mGoogleApiClient.disconnect();
    }

    /**
     * Signs out and disconnects, then clears mAutoStartSignIn before asking the app to save its
     * preferences.
     */
    public void SignOut() {
        if ( mGoogleApiClient != null ) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
        mAutoStartSignIn = false;
        app.savePreferences();
    }

    public void setActivity(Activity a) {
        Actv = a;
    }

    // Handles the result of opening a snapshot, resolving conflicts between snapshots.
    Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount) {

        // Each call in the chain increments the count, including reopens after
        // STATUS_SNAPSHOT_NOT_FOUND. Because the method blocks on await, callers run it off the
        // main thread, as both AsyncTasks do.
        retryCount++;

        // Only OK, contents-unavailable, conflict and not-found are handled; any other status
        // falls through to return null.
        int status = result.getStatus().getStatusCode();

        if (status == GamesStatusCodes.STATUS_OK) {
            return result.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
            // A snapshot whose contents are unavailable is handed back as it is, the same as a
            // normal open.
            return result.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
            // Conflict!

            Snapshot snapshot = result.getSnapshot();
            Snapshot conflictSnapshot = result.getConflictingSnapshot();

            // Resolve between conflicts by selecting the one with more progress, or the newest on a tie.
            Snapshot resolvedSnapshot = snapshot;

            // Progress holds the mana value committed with the snapshot. For example, progress 120
            // against a conflicting 150 picks the conflicting one; at equal progress, the one with
            // the later modification time wins.
            if (snapshot.getMetadata().getProgressValue() == conflictSnapshot.getMetadata().getProgressValue()) {
                if (snapshot.getMetadata().getLastModifiedTimestamp() <
                        conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
                    resolvedSnapshot = conflictSnapshot;
                }
            } else {
                if (snapshot.getMetadata().getProgressValue() <
                        conflictSnapshot.getMetadata().getProgressValue()) {
                    resolvedSnapshot = conflictSnapshot;
                }
            }

            // The resolve call returns a new open result that can itself report another conflict,
            // which is why its result goes through this method again.
            Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(
                    mGoogleApiClient, result.getConflictId(), resolvedSnapshot).await();

            // From the third round onward, the metadata of both snapshots involved is also passed
            // to delete before the retry.
            if ( retryCount>2 ) {
                Games.Snapshots.delete(mGoogleApiClient, resolvedSnapshot.getMetadata() );
                Games.Snapshots.delete(mGoogleApiClient, conflictSnapshot.getMetadata() );
            }

            // The first call raises retryCount from 0 to 1, so resolution goes on until the count
            // reaches 100 and then yields null, which callers treat as having no snapshot.
            if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                // Recursively attempt again
                return processSnapshotOpenResult(resolveResult, retryCount);
            } else {
                return null;
            }
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) {
            // Reopens with createIfNotFound true and runs the new result through the same
            // handling; this branch does not check the retry cap.
            result = Games.Snapshots.open(mGoogleApiClient, "progreso", true).await();
            return processSnapshotOpenResult( result, retryCount );
        }

        return null;
    }

    /**
     * Starts an upload, or records the latest mana when one is already running. For example, saves
     * with mana 40, then 45, then 50 during that upload start one upload with 40 and leave 50
     * pending in mana_new_save; onPostExecute then uploads 50 once.
     */
    public void save() {

        if ( mGoogleApiClient!=null ) {
            if ( mGoogleApiClient.isConnected() && !check_saving ) {
                // check_saving brackets the flag updates, so onPostExecute waits for them before
                // reading new_save, and a save() arriving while it is set is dropped.
                check_saving = true;
                if ( saving ) {
                    mana_new_save = MyApplication.mana_inicial;
                    new_save = true;
                } else {
                    saving = true;
                    // mana_saving is written into the snapshot's progress metadata, which conflict
                    // resolution compares.
                    mana_saving = MyApplication.mana_inicial;
                    savedata();
                }
                check_saving = false;
            }
        }
    }

    /**
     * Opens and resolves the snapshot, writes the app's full state and commits it in the
     * background; onPostExecute then starts the next upload if one was queued.
     */
    private void savedata() {
        AsyncTask<Void, Void, Integer > task = new AsyncTask<Void, Void, Integer >() {
            Snapshot snapshot;
            Snapshots.OpenSnapshotResult result;
            // rc stays 0, so each upload starts conflict counting from scratch.
            int rc;

            @Override
            protected Integer doInBackground(Void... params) {
                if (mGoogleApiClient.isConnected()) {
                    // Opens with create set to true, so the first upload creates the "progreso"
                    // snapshot.
                    result = Games.Snapshots.open(mGoogleApiClient, "progreso", true).await();
                    snapshot = processSnapshotOpenResult(result, rc);
                }

                // Any failure while writing or committing lands in the catch, including having no
                // snapshot because the client was not connected or the snapshot could not be
                // resolved. A failed write of an opened snapshot queues the current value for one
                // more try unless a newer save is already pending; without a snapshot nothing is
                // queued, and the next save() tries again.
                try {
                    // The contents come from app.retrieveScore(), the whole saved state, while
                    // mana_saving only goes into the progress metadata.
                    snapshot.getSnapshotContents().writeBytes(app.retrieveScore());

                    SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                            .setDescription("progreso")
                            .setProgressValue( mana_saving )
                            .build();
                    // Commit is not awaited; the task's work ends once the request is issued.
                    Games.Snapshots.commitAndClose(mGoogleApiClient, snapshot, metadataChange);
                } catch (Exception e) {
                    // Si al intentar guardar (new save o grabar efectivamente, la ULTIMA grabación queda cancelada,
                    if ( !new_save && snapshot != null ) {
                        // me quedo anotado para a continuación de esta grabación volver a salvar con los datos mas actuales.
                        new_save = true;
                        mana_new_save = mana_saving;
                    } else saving = false; // Sino, la ULTIMA grabación la anoto como ultima y ya está
                }
                saving = false;

                // onPostExecute ignores this value; it is the status code of the open, or null
                // when the client was not connected.
                if ( result != null ) return result.getStatus().getStatusCode(); else return null;
            }

            @Override
            protected void onPostExecute(Integer i) {
                // Runs on the main thread and spins for at most 10000 ms while save() is between
                // setting and clearing check_saving, so it reads settled values of new_save and
                // mana_new_save.
                long millis1=System.currentTimeMillis();
                long millis2=0;

                // Hago que se espere a que haya salido del metodo que graba snapshot
                while ( (check_saving) && (millis2<10000) ) {
                    millis2 = System.currentTimeMillis() - millis1;
                }

                // A queued value is uploaded by a fresh savedata call; since new_save is cleared
                // first, saves arriving during that upload queue again.
                if ( new_save ) { // Sí que estoy anotado, sin haber acabado
                    // se tiene que almacenar ahora pues todavía el numero es válido (ya no podrá cambiar)
                    new_save = false; // me apunto que ahora voy a salvar ese mana decidido en mana_new_save
                    mana_saving = mana_new_save; // Cambio el valor de Mana de la grabacion pendiente por el valor mas actualizado.
                    savedata(); // Inicio una nueva grabacion.
                } else saving = false; // sino, y la ultima grabacion ha acabado completamente.
            }

        };

        task.execute();

    }

    /**
     * Reports the saving flag shared with save() and savedata().
     */
    public boolean isSaving()   { return saving; }


    static void showAlert(Activity activity, String message) {
        (new AlertDialog.Builder(activity)).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create().show();
    }

    /**
     * Called on each connection. The background step opens and reads "progreso"; onPostExecute
     * then chooses between taking the cloud data and uploading local state, pushes scores and
     * achievements, and on a good read replays queued achievements and loads quests.
     */
    private void LoadSavedProgress() {

        AsyncTask<Void, Void, Integer > task = new AsyncTask<Void, Void, Integer >() {
            Snapshot snapshot;
            Snapshots.OpenSnapshotResult result;
            // rc stays 0, so conflict counting starts from scratch for each load.
            int rc;

            @Override
            protected Integer doInBackground(Void... params) {
                if (mGoogleApiClient.isConnected()) {
                    result = Games.Snapshots.open(mGoogleApiClient, "progreso", true).await();
                    snapshot = processSnapshotOpenResult(result, rc);
                }

                if ( snapshot!=null ) {
                    try {
                        // readFully fills mSaveGameData; biencargado stays false when there is no
                        // snapshot or reading fails.
                        mSaveGameData = snapshot.getSnapshotContents().readFully();
                        biencargado = true;
                    } catch (IOException e) {
                        biencargado = false;
                    }
                } else biencargado = false;

                // Returns 0 when the client was not connected; onPostExecute does not use the
                // value.
                if ( result != null ) return result.getStatus().getStatusCode(); else return 0;
            }

            @Override
            protected void onPostExecute(Integer i) {
                    if ( biencargado ) {
                        // Empty contents mean a snapshot just created, so it is seeded with local
                        // state and the current mana as progress.
                        if ( mSaveGameData.length==0 ) {
                            snapshot.getSnapshotContents().writeBytes(app.retrieveScore());

                            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                    .setDescription("progreso")
                                    .setProgressValue(MyApplication.mana_inicial)
                                    .build();
                            Games.Snapshots.commitAndClose(mGoogleApiClient, snapshot, metadataChange);

                        } else {
                            // When app.Susto accepts the cloud bytes, they are loaded into the app
                            // and the snapshot is closed without changes; otherwise local state
                            // overwrites the cloud copy.
                            if ( app.Susto(mSaveGameData) ) {
                                // A failed load shows an alert; a successful one is followed by
                                // app.saveScore(0).
                                if ( !app.loadScoreGamePlay(mSaveGameData) ) // Carga los datos y graba inmediatamente las Preferences
                                    showAlert(Actv, "Error reading data from Google Play Games. Please, update Colfix." );
                                else
                                    app.saveScore(0);

                                // Releases the open snapshot without writing anything back.
                                Games.Snapshots.discardAndClose(mGoogleApiClient, snapshot);
                            } else { // no hay susto
                                snapshot.getSnapshotContents().writeBytes(app.retrieveScore());

                                SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                        .setDescription("progreso")
                                        .setProgressValue(MyApplication.mana_inicial)
                                        .build();
                                Games.Snapshots.commitAndClose(mGoogleApiClient, snapshot, metadataChange);

                                // Resubmits every level score and chapter total from local data
                                // before checking the mana achievements.
                                PonerPuntos();

                                // Thresholds climb by 50 from 50 to 250; for example, mana 160
                                // unlocks the first three of these five achievements.
                                if (MyApplication.mana_inicial >= 50)
                                    Games.Achievements.unlock(mGoogleApiClient,
                                            res.getString(R.string.achievement_energy_producer));

                                if (MyApplication.mana_inicial >= 100)
                                    Games.Achievements.unlock(mGoogleApiClient,
                                            res.getString(R.string.achievement_solar_power));

                                if (MyApplication.mana_inicial >= 150)
                                    Games.Achievements.unlock(mGoogleApiClient,
                                            res.getString(R.string.achievement_mega_battery));

                                if (MyApplication.mana_inicial >= 200)
                                    Games.Achievements.unlock(mGoogleApiClient,
                                            res.getString(R.string.achievement_wind_power));

                                if (MyApplication.mana_inicial >= 250)
                                    Games.Achievements.unlock(mGoogleApiClient,
                                            res.getString(R.string.achievement_water_power));
                            }
                        }

                    } else {
                            // user_cancela suppresses only one alert and is reset here.
                            if (user_cancela) user_cancela = false;
                            else
                                showAlert(Actv, "Error reading data from Google Play Games. Please, update Colfix." );

                        // Even after a failed read, a connected client still receives scores and
                        // mana achievements from local state.
                        if (mGoogleApiClient.isConnected() ) {
                            PonerPuntos();

                            if (MyApplication.mana_inicial >= 50)
                                Games.Achievements.unlock(mGoogleApiClient, res.getString(R.string.achievement_energy_producer));

                            if (MyApplication.mana_inicial >= 100)
                                Games.Achievements.unlock(mGoogleApiClient, res.getString(R.string.achievement_solar_power));

                            if (MyApplication.mana_inicial >= 150)
                                Games.Achievements.unlock(mGoogleApiClient, res.getString(R.string.achievement_mega_battery));

                            if (MyApplication.mana_inicial >= 200)
                                Games.Achievements.unlock(mGoogleApiClient, res.getString(R.string.achievement_wind_power));

                            if (MyApplication.mana_inicial >= 250)
                                Games.Achievements.unlock(mGoogleApiClient, res.getString(R.string.achievement_water_power));
                        }
                    }

                    // Only after a good read are offline achievements replayed, the quest listener
                    // registered and quests loaded; otherwise disConnect drops the connection and
                    // clears Gconnecting.
                    if ( biencargado ) {
                        PonerLogros();
                        // When a quest completes, its state popup is shown, the current milestone
                        // is claimed through mClaimMilestoneResultCallback, the local quest state
                        // is cleared and two counting achievements are incremented by one.
                        Games.Quests.registerQuestUpdateListener(mGoogleApiClient, new QuestUpdateListener() {
                            @Override
                            public void onQuestCompleted(Quest quest) {
                                Games.Quests.showStateChangedPopup(mGoogleApiClient, quest.getQuestId() );
                                Games.Quests.claim( mGoogleApiClient, quest.getQuestId(), quest.getCurrentMilestone().getMilestoneId() )
                                        .setResultCallback(mClaimMilestoneResultCallback);
                                CurrentQuest.aceptada = false;
                                hay_quest = false;
                                incrementaLogro( R.string.achievement_achiever, 1 );
                                incrementaLogro( R.string.achievement_good_soldier, 1 );
                            }
                        });
                        VerQuests();
                        // Clearing Gconnecting means later failures go into resolution only while
                        // mAutoStartSignIn is set.
                        Gconnecting = false;
                    } else disConnect();
            }
        };

        task.execute();

    }

    /**
     * True when the snapshot is ahead of local state: higher progress than
     * MyApplication.mana_inicial, or equal progress and a modification time later than
     * MyApplication.datestamp. For example, progress 120 against local 100 gives true.
     */
    private boolean miniSusto(Snapshot snapshot) {
        if ( snapshot.getMetadata().getProgressValue() == MyApplication.mana_inicial ) {
            if ( snapshot.getMetadata().getLastModifiedTimestamp()>MyApplication.datestamp ) return true; else return false;
        } else {
            if ( snapshot.getMetadata().getProgressValue()>MyApplication.mana_inicial ) return true; else return false;
        }
    }

    /**
     * Builds, but does not connect, the client with Games and Drive APIs, the games and app-folder
     * scopes, and popups anchored on v. Connect or the sign-in flow must then start the
     * connection.
     */
    public void CrearAPI(View v ) {

        mGoogleApiClient = new GoogleApiClient.Builder(app.getApplicationContext() )
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

            @Override
            public void onConnected(Bundle connectionHint) { // Successfully connected (possibly silently)
                // A fresh quest callback per connection picks up the activity set at that moment.
                qc = new QuestCallback();

                // Handles a claimed milestone by parsing its reward bytes and handing the reward
                // types and amounts to app.CogePremios, followed by a toast.
                mClaimMilestoneResultCallback =
                        new ResultCallback<Quests.ClaimMilestoneResult>() {
                            @Override
                            public void onResult(Quests.ClaimMilestoneResult claimMilestoneResult) {
                                if (claimMilestoneResult.getStatus().isSuccess()) {
                                    Quest quest = claimMilestoneResult.getQuest();
                                    QuestInfo qi = new QuestInfo();
                                    qi.fin = quest.getEndTimestamp();
                                    byte[] misdatos = quest.getCurrentMilestone().getCompletionRewardData();
                                    // Byte 0 holds the number n of 3-byte entries that follow;
                                    // each entry gives a 1-based row of PonEn followed by two
                                    // bytes whose bits fill columns 0 to 14 of that row.
                                    for (int i = 0; i < misdatos[0]; i++) {
                                        for (int k = 0; k < 15; k++) {
                                            qi.PonEn[misdatos[i * 3 + 1] - 1][k] = ((1 << k) & ((misdatos[i * 3 + 3] & 0xff) * 256 + 255 & misdatos[i * 3 + 2])) > 0;
                                        }
                                    }

                                    // After the n entries, byte 3n+1 holds the reward count m,
                                    // followed by m pairs of type and amount. For example, with n
                                    // = 2 the count sits at index 7 and the pairs at 8-9, 10-11
                                    // and so on.
                                    qi.q_premio = new byte[misdatos[misdatos[0] * 3 + 1]];
                                    qi.tipo_premio = new byte[misdatos[misdatos[0] * 3 + 1]];
                                    for (int i = 0; i < misdatos[misdatos[0] * 3 + 1]; i++) {
                                        qi.tipo_premio[i] = misdatos[misdatos[0] * 3 + 2 + i * 2];
                                        qi.q_premio[i] = misdatos[misdatos[0] * 3 + 3 + i * 2];
                                    }
                                    app.CogePremios(qi.tipo_premio, qi.q_premio);
                                    Toast.makeText(Actv, res.getString(R.string.cogepremio), Toast.LENGTH_SHORT ).show();
                                }
                            }
                        };

                // The load runs on every connection, including silent ones.
                LoadSavedProgress();
                mAutoStartSignIn = true;

                app.savePreferences(); // Grabo necesariamente tras haberme conectado.

            }

            @Override
            public void onConnectionSuspended(int cause) {
                // A suspended connection is simply reconnected.
                mGoogleApiClient.connect();
            }
        })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // Only one resolution at a time, and only for attempts the user started or
                        // for auto sign-in; other failures are ignored.
                        if ( !mResolvingConnectionFailure ) {
                            if ( Gconnecting || mAutoStartSignIn ) {
                                mAutoStartSignIn = false;
                                Gconnecting = false;
                                mResolvingConnectionFailure = true;
                                // Both flags are cleared before resolving, so if the user
                                // declines, a later failure does not reopen the resolution by
                                // itself.
                                if ( !resolveConnectionFailure(Actv, mGoogleApiClient, connectionResult,
                                        RC_SIGN_IN, res.getString(R.string.sign_in_failed)))
                                    mResolvingConnectionFailure = false;
                            }
                        }
                    }
                })
        .addApi(Games.API).addScope(Games.SCOPE_GAMES).addApi(Drive.API)
        .addScope(Drive.SCOPE_APPFOLDER).setViewForPopups(v).build();
    }


    /**
     * Returns true only when a resolution activity was started, whose outcome arrives in the
     * activity with requestCode. If starting it throws, the client reconnects and false is
     * returned; without a resolution, the Play services error dialog is shown, or the fallback
     * message when there is none.
     */
    boolean resolveConnectionFailure(Activity actv, GoogleApiClient client,
                                     ConnectionResult result, int requestCode,
                                     String fallbackErrorMessage) {

        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(actv, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
            }
        } else {
            Dialog d = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
                    actv, requestCode);
            if (d != null) d.show();
            else showAlert(actv, fallbackErrorMessage);
        }
        return false;
    }

    /**
     * Appends one achievement id with writeUTF to logros.dat so PonerLogros can unlock it after
     * the next good connection; write errors are ignored.
     */
    private void graba_logro( String newlogro) {
        try {
            File file = new File(app.getFilesDir(), "logros.dat");
            DataOutputStream dos
                    = new DataOutputStream(
                    new BufferedOutputStream(
                            new FileOutputStream(file, true)));

            dos.writeUTF(newlogro);

            dos.close();
        } catch (Exception e) { }
    }

    /**
     * Appends an id and its increment to inclogros.dat, in the same order PonerLogros reads them
     * back.
     */
    private void graba_inc_logro( String newlogro, int n ) {
        try {
            File file = new File(app.getFilesDir(), "inclogros.dat");
            DataOutputStream dos
                    = new DataOutputStream(
                    new BufferedOutputStream(
                            new FileOutputStream( file, true)));

            dos.writeUTF(newlogro);
            dos.writeInt( n );

            dos.close();
        } catch (Exception e) { }
    }

    /**
     * Unlocks at once when connected, otherwise queues the id in logros.dat for replay.
     */
    public void ponLogro( int resource_id ) {
        String logro = res.getString(resource_id);
        if ( mGoogleApiClient.isConnected() ) Games.Achievements.unlock(mGoogleApiClient, logro);
        else graba_logro( logro );
    }

    /**
     * Increments at once when connected, otherwise queues the id and amount in inclogros.dat.
     */
    public void incrementaLogro( int resource_id, int cuanto ) {
        String logro = res.getString(resource_id);
        if ( mGoogleApiClient.isConnected() ) Games.Achievements.increment(mGoogleApiClient, logro, cuanto );
        else graba_inc_logro(logro, cuanto);
    }

    /**
     * Both indexes are 1-based. Score submission needs a connection, but the score achievements go
     * through ponLogro and are queued when offline. For example, a score of 1200 unlocks the 500
     * and 1000 achievements.
     */
    public void ponPuntos( int level_index, int stage_index ) {
        String id, stage_id;

        if ( mGoogleApiClient.isConnected() ) {
            // Resource names are built with two-digit fields, so chapter 3, level 7 looks up
            // "leaderboard_c03l07".
            id = res.getString(res.getIdentifier("leaderboard_c" + String.format("%02d",level_index) + "l" + String.format("%02d", stage_index), "string", app.getApplicationContext().getPackageName()));
            stage_id = res.getString(res.getIdentifier("leaderboard_chapter_" + String.valueOf(level_index), "string", app.getApplicationContext().getPackageName()));

            Games.Leaderboards.submitScore(mGoogleApiClient, id,
                    MyApplication.puntos[level_index - 1][stage_index - 1]);

            // The chapter leaderboard gets the sum of all 15 level scores in that chapter, not
            // just the level just played.
            long accum = 0;
            for (int k = 0; k < 15; k++)
                accum += MyApplication.puntos[level_index - 1][k];
            Games.Leaderboards.submitScore(mGoogleApiClient, stage_id, accum);
        }


        if ( MyApplication.puntos[level_index - 1][stage_index - 1] >= 500 )
            ponLogro(R.string.achievement_score_500); // 500 Puntos
        if ( MyApplication.puntos[level_index - 1][stage_index - 1] >= 1000 )
            ponLogro(R.string.achievement_score_1000); // 1000 Puntos
        if ( MyApplication.puntos[level_index - 1][stage_index - 1] >= 1500 )
            ponLogro(R.string.achievement_score_1500); // 1500 Puntos
        if ( MyApplication.puntos[level_index - 1][stage_index - 1] >= 2000 )
            ponLogro(R.string.achievement_score_2000); // 2000 Puntos

    }

    /**
     * Submits every level score and every chapter total and unlocks the score achievements
     * directly, so it is only called while connected.
     */
    private void PonerPuntos() {
        String id, stage_id;

        for (int i=0;i<MyApplication.TotalChapters;i++) {
            stage_id = res.getString(res.getIdentifier("leaderboard_chapter_" + String.valueOf(i + 1), "string", app.getApplicationContext().getPackageName()));
            int accum = 0;
            for (int k = 0; k < 15; k++) {
                id = res.getString(res.getIdentifier("leaderboard_c" + String.format("%02d",(i + 1)) + "l" + String.format("%02d", (k + 1) ), "string", app.getApplicationContext().getPackageName()));
                Games.Leaderboards.submitScore(mGoogleApiClient, id, MyApplication.puntos[i][k]);
                accum += MyApplication.puntos[i][k];

                if ( MyApplication.puntos[i][k] >= 500 )
                    Games.Achievements.unlock( mGoogleApiClient, res.getString(R.string.achievement_score_500));
                if ( MyApplication.puntos[i][k] >= 1000 )
                    Games.Achievements.unlock( mGoogleApiClient, res.getString(R.string.achievement_score_1000));
                if ( MyApplication.puntos[i][k] >= 1500 )
                    Games.Achievements.unlock( mGoogleApiClient, res.getString(R.string.achievement_score_1500));
                if ( MyApplication.puntos[i][k] >= 2000 )
                    Games.Achievements.unlock( mGoogleApiClient, res.getString(R.string.achievement_score_2000));

                // Last level of the chapter played: chapter achievement
                if ( (k==14) && ( MyApplication.puntos[i][k] > 0 ) )
                    Games.Achievements.unlock( mGoogleApiClient, res.getString(res.getIdentifier("achievement_chapter_" + String.valueOf(i + 1), "string", app.getApplicationContext().getPackageName())));
            }
            Games.Leaderboards.submitScore(mGoogleApiClient, stage_id, accum);
        }
    }

    /**
     * Throttled: a load goes out only when more than 10000 ms have passed since the last one,
     * asking for open, completed-but-unclaimed and accepted quests with forced reload; results go
     * to qc.
     */
    public void VerQuests() {
        Calendar c = Calendar.getInstance();
        if ( c.getTime().getTime() > verquest_timestamp + 10000 ) {
            int[] MY_QUEST_SELECTION = {Quests.SELECT_OPEN, Quests.SELECT_COMPLETED_UNCLAIMED, Quests.SELECT_ACCEPTED};
            Games.Quests.load(mGoogleApiClient, MY_QUEST_SELECTION,
                    1, true).setResultCallback(qc);
            verquest_timestamp = c.getTime().getTime();
        }
    }

    /**
     * Replays then deletes both queue files. If any read or call throws, that file's delete is
     * skipped, so its entries stay for the next replay.
     */
    private void PonerLogros() {
        File file;
        DataInputStream dis;
        String newlogro;

        file = new File( app.getFilesDir() , "logros.dat" );
        try {
            if (file.length()>0) {
                dis = new DataInputStream(new FileInputStream(file));
                // Records are read until no bytes remain; each increment record is an id followed
                // by an int.
                while (dis.available() > 0) {
                    newlogro = dis.readUTF();
                    Games.Achievements.unlock(mGoogleApiClient, newlogro);
                }
                dis.close();
            }
            file.delete();
        } catch (Exception e) {}

        file = new File( app.getFilesDir() , "inclogros.dat" );
        try {
            if (file.length()>0) {
                dis = new DataInputStream(new FileInputStream(file));
                while (dis.available() > 0) {
                    newlogro = dis.readUTF();
                    int cuanto = dis.readInt();
                    Games.Achievements.increment(mGoogleApiClient, newlogro, cuanto );
                }
                dis.close();
            }
            file.delete();
        } catch (Exception e) { }
    }

    /**
     * Passes a resource identifier, which ponLogro turns into the string itself; for example, 3
     * looks up "achievement_chapter_3".
     */
    public void PasaCapitulo( int i ) {
        ponLogro(res.getIdentifier("achievement_chapter_" + String.valueOf(i), "string", app.getApplicationContext().getPackageName()));
    }

    /**
     * Opens the level leaderboard with request code 1; i and j form the same two-digit name as in
     * ponPuntos.
     */
    public void RankingNivel( int i, int j) {
        String id = res.getString(res.getIdentifier("leaderboard_c" + String.format("%02d",i) + "l" + String.format("%02d", j), "string", app.getApplicationContext().getPackageName()));
        Actv.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, id), 1);
    }

    /**
     * Opens the chapter leaderboard, also with request code 1.
     */
    public void RankingCap( int i ) {
        String id = res.getString(res.getIdentifier("leaderboard_chapter_" + String.valueOf(i), "string", app.getApplicationContext().getPackageName()));
        Actv.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, id), 1);
    }

    /**
     * Opens the list of all quests with request code 0.
     */
    public void MuestraQuests() {
        Actv.startActivityForResult(Games.Quests.getQuestsIntent(mGoogleApiClient,
                Quests.SELECT_ALL_QUESTS), 0);
    }

    /**
     * Reaches the client through app.GooglePlayGame rather than this instance's field.
     */
    public void MuestraLogros() {
        Actv.startActivityForResult(Games.Achievements.getAchievementsIntent(app.GooglePlayGame.mGoogleApiClient), 1);
    }


    /**
     * Also goes through app.GooglePlayGame to set the popup view.
     */
    public void setView(View v) {
        Games.setViewForPopups(app.GooglePlayGame.mGoogleApiClient, v);
    }

    /**
     * Shows the error dialog on the activity last passed to setActivity.
     */
    public void showResultError( int requestCode, int actResp, int errorDescription) {
        showActivityResultError(Actv, requestCode, actResp, errorDescription);
    }


    /**
     * Quest snapshot built by QuestCallback: fin is the end time in ms, current and target the
     * milestone progress, que_hacer the event number from numeroEvento, dias and horas the time
     * left, and antes the acceptance time. aceptada and jugando together gate evento.
     */
    public class QuestInfo {

        public long antes, fin, current, target;
        private String id;
        public String name, descript;
        public int que_hacer, dias, horas;
        public boolean[][] PonEn;
        public byte[] q_premio;
        public byte[] tipo_premio;
        public byte[] tipo_premio_full;
        public boolean aceptada, jugando;

        public QuestInfo() {
            // Rows follow the chapter count; reward bytes fill only columns 0 to 14, and column 15
            // changes only when restored from quest_acp.dat.
            PonEn = new boolean[MyApplication.TotalChapters][16];
        }
    }

    /**
     * Raw ResultCallback used for quest loads; the result is cast to LoadQuestsResult. It claims
     * completed quests, rebuilds CurrentQuest from an accepted quest, or else picks an open quest
     * the user has reached.
     */
    class QuestCallback
                                    implements
                                    ResultCallback {
        Activity m_parent = null;

        public QuestCallback() {
            m_parent = Actv;
        }

        @Override
        public void onResult(Result result) {
            Quests.LoadQuestsResult r = (Quests.LoadQuestsResult) result;

            // The buffer holds quest data until it is closed at the end of onResult.
            QuestBuffer misquests = r.getQuests();
            Calendar c = Calendar.getInstance();
            long ahora = c.getTime().getTime();

            // Bucle para procesar las que ya han sido completadas
            for (int i = 0; i < misquests.getCount(); i++) {
                // Completed quests are claimed here, with the reward handled by
                // mClaimMilestoneResultCallback.
                if (misquests.get(i).getState() == Quest.STATE_COMPLETED) {
                    Games.Quests.claim(mGoogleApiClient, misquests.get(i).getQuestId(), misquests.get(i).getCurrentMilestone().getMilestoneId())
                            .setResultCallback(mClaimMilestoneResultCallback);
                }
            }

            for (int i = 0; i < misquests.getCount(); i++) {
               if (misquests.get(i).getState() == Quest.STATE_ACCEPTED) {
                   // When several quests are accepted, each rebuilds CurrentQuest, so the last one
                   // in the buffer wins.
                   CurrentQuest = new QuestInfo();
                   CurrentQuest.id = misquests.get(i).getQuestId();
                   CurrentQuest.fin = misquests.get(i).getEndTimestamp();
                   CurrentQuest.name = misquests.get(i).getName();
                   CurrentQuest.descript = misquests.get(i).getDescription();
                   CurrentQuest.current = misquests.get(i).getCurrentMilestone().getCurrentProgress();
                   CurrentQuest.target = misquests.get(i).getCurrentMilestone().getTargetProgress();
                   CurrentQuest.que_hacer = numeroEvento( misquests.get(i).getCurrentMilestone().getEventId() );
                   // horas_restantes is the whole number of hours left until the quest ends, truncated. For
                   // example, 50 hours gives dias 2 and horas 2. An ended quest gives negative
                   // values.
                   long horas_restantes = (CurrentQuest.fin-ahora)/(1000 * 3600);
                   CurrentQuest.dias = (int)horas_restantes/24;
                   CurrentQuest.horas = (int)horas_restantes-CurrentQuest.dias*24;
                   byte[] misdatos = misquests.get(i).getCurrentMilestone().getCompletionRewardData();
                   for ( int k = 0; k< misdatos[0]; k++ )
                       for ( int l = 0; l < 15; l++) {
                           CurrentQuest.PonEn[misdatos[3 * k + 1] - 1][l] = ((1 << l) & ((misdatos[3 * k + 3] & 0xff) * 256 + (misdatos[3 * k + 2] & 0xff))) != 0;
                       }

                   // j points at the reward count m; the pairs start at j+1. With n = 1, j is 4
                   // and the pairs take indexes 5 to 8.
                   int j = misdatos[0]*3+1;
                   CurrentQuest.q_premio = new byte[misdatos[j]];
                   CurrentQuest.tipo_premio = new byte[misdatos[j]];
                   for ( int k = 0; k < misdatos[j]; k++ ) {
                       CurrentQuest.tipo_premio[k] = misdatos[2*k+1+j];
                       CurrentQuest.q_premio[k] = misdatos[2*k+2+j];
                   }

                   // Skips the count and its m pairs to reach a second count, whose values sit at
                   // every other byte after it; with j = 4 and m = 2, j becomes 9 and values are
                   // read from 10, 12 and so on.
                   j+=misdatos[j]*2+1;
                   CurrentQuest.tipo_premio_full = new byte[misdatos[j]];
                   for ( int k = 0; k < misdatos[j]; k++ ) {
                       CurrentQuest.tipo_premio_full[k] = misdatos[2*k + 1 + j];
                   }

                   // Restores the saved grid only when the stored acceptance time is less than 12
                   // hours old (43,200,000 ms); otherwise antes restarts at now and the grid from
                   // the reward bytes stands. The stored id is read and skipped.
                   try {
                       File file = new File(app.getFilesDir(), "quest_acp.dat");
                       if (file.exists()) {
                           DataInputStream dis = new DataInputStream(new FileInputStream(file));
                           dis.readUTF();
                           CurrentQuest.antes = dis.readLong();
                           if ( ahora - CurrentQuest.antes < 1000*3600*12 ) {
                               for (int kk = 0; kk < MyApplication.TotalChapters; kk++)
                                   for (int l = 0; l < 16; l++) CurrentQuest.PonEn[kk][l] = dis.readBoolean();
                           } else CurrentQuest.antes = ahora;
                           dis.close();
                       }
                   } catch (Exception e) { }

                   // Writes the state back at once, so quest_acp.dat reflects the grid and antes
                   // just decided.
                   grabaEstadoQuest();

                   hay_quest = true;
                   CurrentQuest.aceptada = true;
               }
            }

            // With no accepted quest, open quests are ranked by their first reward byte, read back
            // as numcap, and the first one the user has reached is picked.
            if (!CurrentQuest.aceptada) {
                LinkedList ll = new LinkedList();
                for (int i = 0; i < misquests.getCount(); i++) {
                    if (misquests.get(i).getState() == Quest.STATE_OPEN) {
                        // Encodes the first reward byte as a letter counting down from 'Z' (91 is
                        // the code after 'Z') and the buffer index as a letter from 'A'. For
                        // example, bytes 3 and 1 give 'X' and 'Z', so after sorting the quest with
                        // 3 comes first.
                        char c1 = (char)(91-misquests.get(i).getCurrentMilestone().getCompletionRewardData()[0]);
                        char c2 = (char)(65+i);
                        ll.add( Character.toString(c1)+","+c2);
                    }
                }
                Collections.sort( ll );
                for (int i = 0; i < ll.size(); i++) {
                    String[] candidata = ((String)ll.get(i)).split(",");
                    int numcap = 91 - candidata[0].charAt(0);
                    // numcap recovers the first reward byte; the quest is eligible when
                    // MyApplication.UserChapter is at least that value.
                    if (MyApplication.UserChapter >= numcap) {
                        int j = candidata[1].charAt(0)-65;
                        CurrentQuest = new QuestInfo();
                        CurrentQuest.id = misquests.get(j).getQuestId();
                        CurrentQuest.fin = misquests.get(j).getEndTimestamp();
                        CurrentQuest.name = misquests.get(j).getName();
                        CurrentQuest.descript = misquests.get(j).getDescription();
                        CurrentQuest.current = misquests.get(j).getCurrentMilestone().getCurrentProgress();
                        CurrentQuest.target = misquests.get(j).getCurrentMilestone().getTargetProgress();
                        CurrentQuest.que_hacer = numeroEvento( misquests.get(j).getCurrentMilestone().getEventId() );
                        long horas_restantes = (CurrentQuest.fin-ahora)/(1000 * 3600);
                        CurrentQuest.dias = (int)horas_restantes/24;
                        CurrentQuest.horas = (int)horas_restantes-CurrentQuest.dias*24;
                        byte[] misdatos = misquests.get(j).getCurrentMilestone().getCompletionRewardData();
                        for ( int k = 0; k< misdatos[0]; k++ )
                            for ( int l = 0; l < 15; l++) {
                               CurrentQuest.PonEn[misdatos[3 * k + 1] - 1][l] = ((1 << l) & ((misdatos[3 * k + 3] & 0xff) * 256 + (misdatos[3 * k + 2] & 0xff))) != 0;
                            }

                        int k = misdatos[0]*3+1;
                        CurrentQuest.q_premio = new byte[misdatos[k]];
                        CurrentQuest.tipo_premio = new byte[misdatos[k]];
                        for ( int l = 0; l < misdatos[k]; l++ ) {
                            CurrentQuest.tipo_premio[l] = misdatos[2*l+1+k];
                            CurrentQuest.q_premio[l] = misdatos[2*l+2+k];
                        }

                        k+=misdatos[k]*2+1;
                        CurrentQuest.tipo_premio_full = new byte[misdatos[k]];
                        for ( int l = 0; l < misdatos[k]; l++ ) {
                            CurrentQuest.tipo_premio_full[l] = misdatos[2*l + 1 + k];
                        }

                        hay_quest = true;
                        // Setting i to the list size ends the loop after the first eligible quest.
                        i = ll.size();
                    }
                }
            }
            // Closing releases the buffer; the quest objects are not used afterwards.
            misquests.close();
        }
    }


    /**
     * Overwrites quest_acp.dat with the id, the acceptance time and TotalChapters×16 booleans, the
     * layout QuestCallback reads back. Failures are ignored.
     */
    public void grabaEstadoQuest() {
        try {
            File file = new File(app.getFilesDir(), "quest_acp.dat");
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
            dos.writeUTF(CurrentQuest.id);
            dos.writeLong(CurrentQuest.antes);
            for (int kk = 0; kk<MyApplication.TotalChapters; kk++)
               for (int l = 0; l < 16; l++) dos.writeBoolean(CurrentQuest.PonEn[kk][l]);
            dos.close();
        } catch (Exception e) {}
    }

    /**
     * A fresh QuestInfo has fin 0, so before any quest is loaded this returns false.
     */
    public boolean SigueQuest() {
        Calendar c = Calendar.getInstance();
        if ( c.getTime().getTime() > CurrentQuest.fin ) return false;
        else return true;
    }

    /**
     * Returns the 1-based position of the event id in R.array.eventos, or 0 when it is not listed.
     */
    private int numeroEvento(String evento) {
        String[] eventos = res.getStringArray(R.array.eventos);
        for ( int i = 0; i < eventos.length; i++) {
            if ( evento.equals( eventos[i] ) ) return i+1;
        }
        return 0;
    }

    /**
     * Accepts the current quest without waiting for the result, records now as the acceptance time
     * and rewrites quest_acp.dat; aceptada is set only when that write succeeds.
     */
    public void aceptaQuest() {
        try {
            File file = new File(app.getFilesDir(), "quest_acp.dat");
            if ( file.exists() ) file.delete();
        } catch (Exception e) { }

        Games.Quests.accept(mGoogleApiClient, CurrentQuest.id);
        Calendar c = Calendar.getInstance();
        CurrentQuest.antes = c.getTime().getTime();

        try {
            File file = new File(app.getFilesDir(), "quest_acp.dat");
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
            dos.writeUTF(CurrentQuest.id);
            dos.writeLong(CurrentQuest.antes);
            for (int kk = 0; kk<MyApplication.TotalChapters; kk++)
                for (int l = 0; l < 16; l++) dos.writeBoolean(CurrentQuest.PonEn[kk][l]);
            dos.close();
            CurrentQuest.aceptada = true;
        } catch (Exception e) { }

    }

    /**
     * Maps known Games result codes to fixed messages. Any other code asks Play services for an
     * error dialog and falls back to the errorDescription string; a null activity returns at once.
     */
    static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
        if ( activity==null ) {
            return; // Can't do anything
        }

        Dialog errorDialog;

        switch (actResp) {
            case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                errorDialog = makeSimpleDialog(activity, activity.getString(R.string.app_misconfigured));
                break;
            case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                errorDialog = makeSimpleDialog(activity, activity.getString(R.string.sign_in_failed));
                break;
            case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
                errorDialog = makeSimpleDialog(activity, activity.getString(R.string.license_failed));
                break;
            default:
                // No meaningful user message available; generic error.
                int serviceErrorCode =
                        GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
                errorDialog = GooglePlayServicesUtil.getErrorDialog(serviceErrorCode,
                        activity, requestCode, null);
                if (errorDialog == null) {
                    // get fallback dialog
                    errorDialog = makeSimpleDialog(activity, activity.getString(errorDescription));
                }
                break;
        }

        errorDialog.show();
    }

    /**
     * Dialog with the message and a single OK button; the caller shows it.
     */
    static Dialog makeSimpleDialog(Activity activity, String text) {
        return (new AlertDialog.Builder(activity)).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    /**
     * Same as the one-argument form, with a title added.
     */
    static Dialog makeSimpleDialog(Activity activity, String title, String text) {
        return (new AlertDialog.Builder(activity)).setTitle(title).setMessage(text)
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Sends an event increment only while the quest is accepted, not yet past its end time, marked
     * as being played, and the client is connected.
     */
    public void evento(int res_id, int cantidad) {

        if ( CurrentQuest.aceptada && SigueQuest() && CurrentQuest.jugando ) {
            String evento = res.getString(res_id);
            if ( mGoogleApiClient.isConnected() ) Games.Events.increment(mGoogleApiClient, evento, cantidad );
        }
    }

    /**
     * Reports valor minus suelo as the amount; for example, valor 12 and suelo 5 send 7. Color
     * codes 1 to 6 map to blue, red, green, yellow, orange and purple; any other code sends
     * nothing.
     */
    public void piezas(int color, int valor, int suelo) {

        int cuanto = valor-suelo;

        if ( mGoogleApiClient.isConnected() ) {
            switch (color) {
                case 1:
                    evento(R.string.event_blue_pieces, cuanto);
                    break;
                case 4:
                    evento(R.string.event_yellow_pieces, cuanto);
                    break;
                case 2:
                    evento(R.string.event_red_pieces, cuanto);
                    break;
                case 3:
                    evento(R.string.event_green_pieces, cuanto);
                    break;
                case 5:
                    evento(R.string.event_orange_pieces, cuanto);
                    break;
                case 6:
                    evento(R.string.event_purple_pieces, cuanto);
                    break;
            }
        }
    }

    /**
     * Sends one repair event per call for color codes 1 to 6, with the same color mapping as
     * piezas; other codes are ignored.
     */
    public void repara(int color) {

        if ( mGoogleApiClient.isConnected() )
            switch ( color ) {
                case 1:
                    evento(R.string.event_blue_repairs, 1 );
                    break;
                case 4:
                    evento(R.string.event_yellow_repairs, 1 );
                    break;
                case 2:
                    evento(R.string.event_red_repairs, 1 );
                    break;
                case 3:
                    evento(R.string.event_green_repairs, 1 );
                    break;
                case 5:
                    evento(R.string.event_orange_repairs, 1 );
                    break;
                case 6:
                    evento(R.string.event_purple_repairs, 1 );
                    break;
            }
    }

    /**
     * Marks the exit as user-chosen, so the next failed load skips its alert, then disconnects.
     */
    public void userexit() {
        user_cancela = true;
        disConnect();
    }

}
