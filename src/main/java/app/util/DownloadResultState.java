/*
 * Downloads remote SFTP entries to a local folder as a background task, reporting progress to a
 * dialog or, in archive mode, to notifications. With no root entry, the listed items are expanded
 * into a map from each entry to its remote path, with folders listed through
 * FileInfoCounters.listDirectory. Sizes and file counts are then totalled, and each entry is
 * created or fetched under localRoot, with resume and skip-existing handling. With a root entry,
 * that one entry is fetched to localRoot/rootName.zip. Its public counters are read by
 * DownloadDialogUpdater and the PeriodicTickTask timer, and onPostExecute copies the outcome into
 * the summary fields.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.google.android.gms.internal.ads.q41;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;

import app.actions.Callback;
import app.dialog.DownloadDialog;
import app.dialog.MessageDialogBuilder;
import androidx.appcompat.app.AlertDialog;
import app.storage.FileInfoCounters;
import app.storage.UiThread;
import app.support.DialogOkListener;
import tasks.UiTask;
import app.ssh.connect.ConnectionManager;

import checks.Checks;
import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Pattern;

public final class DownloadResultState extends AsyncTask {

	/**
	 * Set on the first file of an archive-mode download so the download notification is shown only
	 * once.
	 */
	public boolean started = false;
	public Session session;
	public Context context;
	public boolean resumeEnabled = false;
	public String lastError = "";
	/**
	 * The items chosen for download; read only when rootEntry is null.
	 */
	public final Vector entries;
	public String localRoot;
	public final SftpProgressMonitor progressMonitor;
	public final DownloadResultState self;
	/**
	 * Sum of the sizes of all collected entries, folders included. It is lowered as files are
	 * skipped or resumed.
	 */
	public long totalBytes;
	public int totalFiles;
	/**
	 * When non-null, the whole download is this one entry saved as rootName plus ".zip"; otherwise
	 * the listed entries are fetched.
	 */
	public final ChannelSftp.LsEntry rootEntry;
	/**
	 * Length of the local part of the file being resumed, which is also the remote offset the
	 * transfer restarts from.
	 */
	public long resumeOffset = 0;
	public OutputStream currentOutput;
	public final String rootName;
	/**
	 * Static and replaced by each new instance, so it belongs to the most recently constructed
	 * download.
	 */
	public static ProgressReporter2 transferMonitor;
	public String progressLabel;
	public String remainingLabel;
	public ProgressBar fileProgressBar;
	public ProgressBar totalProgressBar;
	public Resources resources;
	public DownloadDialog progressDialog;
	public AlertDialog alertDialog;
	/**
	 * Set to false when the connection fails; the file loop checks it after each file and stops
	 * early when it is false.
	 */
	public Boolean running = true;
	public Boolean overwriteExisting = true;
	public final boolean archiveMode;
	public int skippedCount;
	/**
	 * Counts every non-folder entry handled in the loop, including skipped ones.
	 */
	public int completedFiles = 0;
	public long bytesDone = 0;
	/**
	 * Incremented on each run of the PeriodicTickTask that doInBackground schedules every 1000 ms,
	 * so it holds elapsed seconds.
	 */
	public int tickCount = 0;
	public ChannelSftp sftpChannel;
	public final String remotePath;
	public MessageDialogBuilder progressNotifier;
	public Timer speedTimer;
	public int pendingCount = 0;
	// Last whole percent shown, kept by ProgressReporter2.
	public int progress;
	// The progress dialog and its file bar under the names UiTask, ProgressReporter2 and the
	// SFTP monitors read them by; ProgressState sets them with the dialog. dismissed: the dialog
	// was closed early, so the summary is not shown in it.
	public AlertDialog activity;
	public DownloadDialog views;
	public ProgressBar progressBar;
	public boolean dismissed;
	// The counts under the names the speed line (UiTask 9) reads; ProgressReporter2 keeps them
	// current. remainingText and progressText are that line's own texts.
	public int totalFileCount;
	public int doneFileCount;
	public long doneBytes;
	public String remainingText;
	public String progressText;
	// The results under the names the summary (UiTask 8) reads; onPostExecute fills them in.
	public String destination;
	public String errorMessage = "";
	public int fileCount;
	public int elapsed;

	public DownloadResultState(Context context, Session session, ChannelSftp.LsEntry rootEntry, String rootName,
			Vector listedItems, String localRoot, String remoteDir, SftpProgressMonitor progressMonitor,
			boolean overwrite, boolean archiveMode, boolean resumeSupported) {

		// Registers this instance as the app's queue holder before any other field is set.
		AppState2.getInstance().queueHolder = (Object) this;
		this.session = session;
		this.context = context;
		this.entries = listedItems;
		this.localRoot = localRoot;
		this.progressMonitor = progressMonitor;
		this.totalBytes = 0;
		this.rootEntry = rootEntry;
		this.rootName = rootName;
		// A null context falls back to the current activity. Resources fall back to that
		// activity's when the lookup throws or yields null.
		if (context == null) {
			this.context = App.getInstance().currentActivity;
		}
		try {
			resources = this.context.getResources();
		} catch (Exception ex) {
			resources = App.getInstance().currentActivity.getResources();
		}

		if (resources == null) {
			resources = App.getInstance().currentActivity.getResources();
		}
		overwriteExisting = overwrite;
		this.archiveMode = archiveMode;
		totalFiles = 0;
		lastError = "";
		resumeEnabled = resumeSupported;
		self = this;
		// Both lists start empty for each download. cachedCerts gets every target path;
		// pendingCerts gets the archive-mode paths relative to localRoot.
		TlsConstants.pendingCerts = new ArrayList();
		TlsConstants.cachedCerts = new ArrayList<String>();
		// Only a remote directory without a trailing separator is passed through q41.n. The loop
		// later strips remotePath from the full remote paths built from it.
		if (!remoteDir.endsWith(File.separator)) {
			remotePath = q41.n(remoteDir, File.separator);
		} else {
			remotePath = remoteDir;
		}

		transferMonitor = new ProgressReporter2(this, archiveMode);

	}

	/**
	 * Opens target for appending and is used to resume a partial file. If the plain stream fails
	 * and localRoot is on external storage, it retries through
	 * StorageHelper.openOutputStreamAppend. If that also yields null, it posts ProgressState mode
	 * 2 and returns null. Any other failure also returns null.
	 */
	public final OutputStream openFileStream(File target) {
		OutputStream stream = null;
		Context ctx = this.context;
		try {
			stream = new FileOutputStream(target, true);
		} catch (Exception ex) {
			if (StorageHelper.isExternalFile(ctx, new File(localRoot))) {
				File localRootDir = new File(localRoot);
				stream = StorageHelper.openOutputStreamAppend(target, ctx);
				if (stream == null) {
					UiThread.runOnMainThread(new ProgressState(this, 2));

					return null;
				}
			}
		}
		return stream;
	}

	/**
	 * Compares canonical paths, so ".." parts and symbolic links are resolved before the check.
	 * The prefix always ends in a separator: with root /sd/dl, /sd/dl/a is inside but /sd/dl2/a is
	 * not. An IOException counts as outside, which makes the caller skip the entry.
	 */
	private static boolean isInsideRoot(String root, File file) {
		try {
			String base = new File(root).getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public final Object doInBackground(Object[] params) {
		int i;
		boolean success;
		Vector items = this.entries;
		Context ctx = this.context;

		// Ticks every 1000 ms from now on, feeding tickCount with elapsed seconds.
		speedTimer = new Timer();
		success = false;
		TimerTask refreshTask = new PeriodicTickTask(0, self);
		speedTimer.scheduleAtFixedRate(refreshTask, 0, 1000);
		HashMap paths = new HashMap();
		try {
			// A download stopped before it starts returns false without opening a channel.
			if (!running) {
				FileInfoCounters.failedPaths.clear();
				return success;
			}
			if (session == null) {
				session = AppState2.getInstance().session;
			}
			Channel channel = session.openChannel("sftp");
			channel.setInputStream(null);
			channel.connect(0);
			sftpChannel = (ChannelSftp) channel;
			// These shared collections are cleared before listing here, and again in
			// onPostExecute.
			FileInfoCounters.visitedPaths.clear();
			FileInfoCounters.collectedEntries.clear();
			FileInfoCounters.collectedPaths.clear();

			SftpProgressMonitor tmpMonitor = progressMonitor;

			Resources tmpRes = resources;
			String sourceDir = remotePath;
			if (rootEntry == null) {
				DialogOkListener callback = new DialogOkListener(5, this);
				// Folders are expanded into the entries beneath them. A RuntimeException while
				// listing one folder drops that folder and sets success to false, but the
				// remaining items are still processed. Plain files map to sourceDir plus their
				// name.
				for (i = 0; i < items.size(); ++i) {
					if (((ChannelSftp.LsEntry) items.get(i)).getAttrs().isDir()) {
						String dirName = ((ChannelSftp.LsEntry) items.get(i)).getFilename();
						try {
							Map dirEntries = FileInfoCounters.listDirectory(sftpChannel,
									sourceDir, dirName, callback);
							paths.putAll(dirEntries);
						} catch (RuntimeException e) {
							success = false;
							e.printStackTrace();
						}
					} else {
						ChannelSftp.LsEntry entry2 = (ChannelSftp.LsEntry) items.get(i);
						paths.put(entry2, sourceDir + entry2.getFilename());
					}
				}
				// Folder sizes are added to totalBytes too, but only non-folders count in
				// totalFiles. For example, files of 100 and 200 bytes plus a folder of 4,096 give
				// 4,396 bytes and 2 files.
				for (Map.Entry entry2 : (Set<Map.Entry>) paths.entrySet()) {
					totalBytes += ((ChannelSftp.LsEntry) entry2.getKey()).getAttrs().getSize();
					if (((ChannelSftp.LsEntry) entry2.getKey()).getAttrs().isDir())
						continue;
					++totalFiles;
				}
				// Posted only once the totals are known.
				UiThread.runOnMainThread(new ProgressState(this, 4));

				DownloadResultState.transferMonitor.totalSize = totalBytes;
				// The shared startTime here holds the byte total, not a time.
				AppState2.getInstance().startTime = totalBytes;

				Iterator ldrs = paths.entrySet().iterator();
				boolean previousSuccess = false;
				while (ldrs.hasNext()) {
					// success is reset to the previous file's outcome, so on return it reflects
					// the last file handled rather than all of them.
					success = previousSuccess;
					Map.Entry ldr = (Map.Entry) ldrs.next();
					ChannelSftp.LsEntry key = (ChannelSftp.LsEntry) ldr.getKey();
					String entryName = ((ChannelSftp.LsEntry) ldr.getKey()).getFilename();
					String sourcePath = (String) ldr.getValue();
					boolean isDir = ((ChannelSftp.LsEntry) ldr.getKey()).getAttrs().isDir();
					// Normalized inside the loop so the target paths and isInsideRoot checks use a
					// root with a trailing separator.
					if (!localRoot.endsWith(File.separator)) {
						localRoot = localRoot + File.separator;
					}
					// replaceFirst takes sourceDir literally (quoted). The parent of what remains
					// becomes the local subfolder.
					String relativePath = FilenameUtils.getPath(sourcePath.replaceFirst(Pattern.quote(sourceDir), ""));
					// For example, sourceDir /home/u/ and sourcePath /home/u/docs/a.txt leave
					// docs/a.txt. Its path part docs/ gives the target folder localRoot + docs/.
					String targetDirPath = localRoot + relativePath;
					File targetDir = new File(targetDirPath);
					// An entry whose local folder would fall outside localRoot is skipped and not
					// counted.
					if (!isInsideRoot(localRoot, targetDir)) {
						continue;
					}
					if (!targetDir.exists()) {
						// mkdir creates only the last level; mkdirs is the fallback when parent
						// folders are missing.
						if (!targetDir.mkdir())
							targetDir.mkdirs();
					}
					// Folder entries only create their local folder and are not counted in
					// completedFiles.
					if (isDir) {
						String targetDir2 = localRoot + relativePath + entryName;
						if (isInsideRoot(localRoot, new File(targetDir2))) {
							new File(targetDir2).mkdirs();
						}
						continue;
					}
					String targetPath = targetDir.getAbsolutePath() + File.separator + entryName;
					if (!isInsideRoot(localRoot, new File(targetPath))) {
						continue;
					}
					// Outside archive mode, each file updates the dialog through
					// DownloadDialogUpdater mode 1. In archive mode, the first file switches the
					// notification to the download one.
					if (!DownloadResultState.this.archiveMode) {
						UiThread.runOnMainThread(new DownloadDialogUpdater(this, targetPath, 1));
					} else {
						if (!DownloadResultState.this.started) {
							DownloadResultState.this.started = true;
							this.progressNotifier.showDownloadNotification();
						}
					}
					// Raises the session's input and output buffer limits to 1 MiB; this is set
					// again before each file.
					this.session.setConfig("max_input_buffer_size", "1048576");
					this.session.setConfig("max_output_buffer_size", "1048576");
					TlsConstants.cachedCerts.add(targetPath);
					File localFile = new File(targetPath);
					boolean shouldResume = resumeEnabled;
					// Resumes only outside archive mode, when resume is on and the local file is
					// shorter than the remote one. An equal or longer local file falls through to
					// the skip or overwrite branches.
					if (shouldResume && !DownloadResultState.this.archiveMode && localFile.exists()
							&& key.getAttrs().getSize() > localFile.length()) {
						// continue a partially downloaded file from its current length
						OutputStream resumeStream = currentOutput = openFileStream(new File(targetPath));
						DownloadResultState.this.resumeOffset = localFile.length();
						// The expression reduces to resumeOffset. With a 10,000-byte total and
						// 4,000 local bytes, startTime becomes 4,000 and bytesDone grows by 4,000.
						AppState2.getInstance().startTime = DownloadResultState.this.totalBytes
								- (DownloadResultState.this.totalBytes - DownloadResultState.this.resumeOffset);
						DownloadResultState.this.bytesDone += DownloadResultState.this.resumeOffset;
						try {
							// Mode 1 is ChannelSftp.RESUME, which skips the first resumeOffset
							// bytes. A failure is treated as a lost connection, as below.
							this.sftpChannel.get(sourcePath, resumeStream, this.progressMonitor, 1,
									DownloadResultState.this.resumeOffset);
							resumeStream.close();
							// After the transfer, the resumed part is also taken out of
							// totalBytes.
							DownloadResultState.this.totalBytes -= DownloadResultState.this.resumeOffset;
						} catch (SftpException sftpExc) {
							success = false;
							lastError = "Lost connection!";
							throw new Exception("lost connection");
						}
					} else if (new File(targetPath).exists() && !this.overwriteExisting) {
						StorageHelper.postStatus(this.resources
								.getString(R.string.log_msg_skipping_existing_file_download) + targetPath);
						DownloadResultState.this.bytesDone += key.getAttrs().getSize();

						DownloadResultState.transferMonitor.update(DownloadResultState.this.bytesDone);
						DownloadResultState.this.totalBytes -= new File(targetPath).length();
						++DownloadResultState.this.skippedCount;
					} else {
						OutputStream outputStream = null;
						File dir = new File(targetDir.getAbsolutePath());
						if (!dir.exists()) {
							dir = new File(targetDir.getAbsolutePath());
							dir.mkdirs();
						}
						try {
							// Unlike the resume path, this stream truncates any existing file.
							outputStream = new FileOutputStream(targetPath);
						} catch (Exception exc) {
							// On external storage, the stream is opened through
							// StorageHelper.openOutputStream2; a null there posts ProgressState
							// mode 5 and ends the download with false. Elsewhere the stream stays
							// null, so the following get or close throws and is handled as a lost
							// connection.
							if (StorageHelper.isExternalFile(ctx, new File(localRoot))) {
								File targetDir2 = new File(localRoot);
								File targetFile3 = new File(targetPath);
								outputStream = StorageHelper.openOutputStream2(targetFile3, ctx);
								if (outputStream == null) {
									UiThread.runOnMainThread(new ProgressState(this, 5));

									return false;
								}
							} else {
								outputStream = null;
							}
						}
						try {
							sftpChannel.get(sourcePath, outputStream, tmpMonitor, 0, 0);
							outputStream.close();
						} catch (Exception ex) {
							success = false;
							lastError = "Lost connection!";
							// Rethrowing sends control to the outer catch, which starts a
							// reconnect.
							throw new Exception("lost connection");
						}
						success = true;
						if (!DownloadResultState.this.archiveMode) {
							StorageHelper.postStatus(this.resources
									.getString(R.string.log_msg_downloading_file) + targetPath);
						} else {
							// Archive mode collects the path relative to localRoot; onPostExecute
							// hands this list to AppState2.entries.
							TlsConstants.pendingCerts.add(targetPath.replace(localRoot, ""));
						}
					}
					++DownloadResultState.this.completedFiles;
					// A stop request is checked after each file and returns true at once.
					if (!DownloadResultState.this.running)
						return true;
					previousSuccess = success;
				}

				this.sftpChannel.disconnect();

				return true;
			}
			String string = remotePath;
			if (!string.endsWith(File.separator)) {
				string = string + File.separator;
			}
			// Single-entry path: the entry counts as one file, and its size is the whole total.
			DownloadResultState.this.completedFiles = 1;

			DownloadResultState.this.totalBytes = rootEntry.getAttrs().getSize();
			DownloadResultState.transferMonitor.totalSize = DownloadResultState.this.totalBytes;
			AppState2.getInstance().startTime = DownloadResultState.this.totalBytes;

			// Unlike the loop, this path falls back to openOutputStream2 on any failure without
			// checking for external storage.
			String targetPath = new File(localRoot).getAbsolutePath() + File.separator + rootName + ".zip";
			UiThread.runOnMainThread(new DownloadDialogUpdater(this, targetPath, 0));
			OutputStream stream = null;
			try {
				stream = new FileOutputStream(targetPath);
			} catch (Exception exception10) {
				new File(localRoot);

				File out2 = new File(targetPath);
				stream = StorageHelper.openOutputStream2(out2, ctx);
			}
			try {
				sftpChannel.get(string + rootEntry.getFilename(), stream, tmpMonitor, 0, 0);
				stream.close();
			} catch (Exception ex) {
				// A failed single-entry transfer returns false without the reconnect that the loop
				// uses.
				return false;
			}
			this.sftpChannel.disconnect();
			StorageHelper.postStatus(
					tmpRes.getString(R.string.log_msg_downloading_file) + string + rootEntry.getFilename());

			return true;
		} catch (Exception exc) {
			// connection broke: reconnect through the connection manager
			running = false;
			// Set before connect so the reconnect uses this task's context and
			// Checks.connectionInfo, with Callback mode 5 holding this task.
			ConnectionManager.getInstance().context = ctx;

			ConnectionManager.getInstance().info = Checks.connectionInfo;

			ConnectionManager.getInstance().connect(new Callback(5, this));
		}
		// After a reconnect attempt, the result is the last file's success value.
		FileInfoCounters.failedPaths.clear();
		return success;
	}

	@Override
	public final void onPostExecute(Object resultValue) {
		// The results are copied into the fields the summary reads before the shared collections
		// are cleared.
		Boolean success = (Boolean) resultValue;
		destination = localRoot;
		errorMessage = lastError;
		fileCount = completedFiles;
		elapsed = tickCount;
		FileInfoCounters.collectedPaths.clear();
		FileInfoCounters.collectedEntries.clear();
		FileInfoCounters.visitedPaths.clear();
		FileInfoCounters.failedPaths.clear();
		try {
			// Errors from ending the monitor are ignored so the summary and notification still
			// follow.
			progressMonitor.end();
		} catch (Exception progressEx) {
		}
		// Only non-archive downloads show the summary. Archive mode publishes the collected
		// relative paths instead.
		if (!archiveMode) {
			UiThread.runOnMainThread(new UiTask(this, 8, success));

		} else
			AppState2.getInstance().entries = (Object) TlsConstants.pendingCerts;

		// The finished notification is updated in both modes with the success flag.
		String msg = context.getResources().getString(R.string.notification_download_finished);
		StorageHelper.updateTransferState(context, msg, false, false, success);

	}

	@Override
	public final void onPreExecute() {

		// In archive mode the notifier is created here, before doInBackground, which calls it to
		// show the download notification.
		if (this.archiveMode) {
			this.progressNotifier = new MessageDialogBuilder(this.context);

			this.progressNotifier.showCollectingNotification();
		}

		StorageHelper.cancelNotification();
		UiThread.runOnMainThread(new ProgressState(this, 3));

	}

}
