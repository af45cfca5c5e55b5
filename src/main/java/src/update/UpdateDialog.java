/*
 * Checks whether a newer application file or extra library files are available and, if so, shows a
 * dialog that downloads them into the application folder and then relaunches the program.
 * launchUpdate fills the versions and libs fields and sets the state. An OK click in DOWNLOAD
 * state starts a SwingWorkerUpdate, whose doInBackground calls downloadFile and whose done()
 * switches to INSTALL on success. The state string is shared by launchUpdate, the worker and the
 * button handler, and decides what the next OK click does. launchUpdate must run first, since
 * downloadFile reads the fields it fills.
 */
package src.update;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;
import javax.xml.stream.XMLStreamException;

import src.util.O;
import src.util.UtilGeneral;
import src.util.Variables;

public class UpdateDialog extends javax.swing.JDialog {

    /**
     * These three values are compared with equals in okButtonActionPerformed: OK closes the
     * dialog, DOWNLOAD starts the worker, and INSTALL relaunches and exits.
     */
    private String STATE_OK = "OK";
    private String STATE_DOWNLOAD = "DOWNLOAD";
    private String STATE_INSTALL = "INSTALL";
    private String state = STATE_DOWNLOAD;
    /**
     * When false, launchUpdate stays silent for the up-to-date and connection-error cases and
     * shows the dialog only when something needs downloading.
     */
    private boolean visible;
    /**
     * launchUpdate fills this list. Index 0 is compared with Variables.APP_VERSION, and indexes 1
     * and 2 are passed to downloadFile as the source URL and the destination name.
     */
    private ArrayList<String> versions;
    /**
     * Each entry is read with index 1 as its download URL and index 2 as its file name under the
     * application folder; an empty list means there are no libraries to fetch.
     */
    private ArrayList<String[]> libs;
    /**
     * This stays null until the first download click, so Cancel only cancels a worker that was
     * actually started.
     */
    private SwingWorkerUpdate swingWorkerUpdate = null;

    /**
     * Creates new form UpdateDialog
     */
    public UpdateDialog(java.awt.Frame parent, boolean modal, boolean visible) {
        super(parent, modal);
        this.visible = visible;
        initComponents();
        setLocationRelativeTo(getParent());
        // A single space keeps each label's row height in the layout; the progress bar stays
        // hidden until the worker starts.
        detailsLabel.setText(" ");
        progressLabel.setText(" ");
        progressBar.setVisible(false);

    }

    /**
     * The dialog is shown in OK state with an up-to-date message only when version 0 equals the
     * running version, no library is listed and visible is true. Every other result shows it in
     * DOWNLOAD state. A FileNotFoundException or XMLStreamException is only logged. Any other
     * IOException is reported as a lost connection, and only when visible is true.
     */
    public void launchUpdate() {
        //Get resources
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/UpdateDialogResources");
        try {
            versions = GetVersions.GetVersion();
            libs = GetLibs.GetLib();
            // The current version means there is no new application version
            if (versions.get(0).equals(Variables.APP_VERSION) && libs.isEmpty()) {
                if (visible) {
                    state = STATE_OK;
                    stateLabel.setText(bundle.getString("NoVersion1_2"));
                    detailsLabel.setText(bundle.getString("NoVersion2_2") + Variables.APP_VERSION);
                    okButton.setText("OK");
                    this.setVisible(true);
                }
            } else {
                state = STATE_DOWNLOAD;
                this.setVisible(true);
            }
        } catch (FileNotFoundException ex) {
            // FileNotFoundException is a subclass of IOException, so it must be caught before the
            // general IOException branch; otherwise it would be shown as a connection failure.
            Logger.getLogger("global").log(Level.SEVERE, null, ex);
        } catch (XMLStreamException ex) {
            Logger.getLogger("global").log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            if (visible) {
                state = STATE_OK;
                stateLabel.setText(bundle.getString("NoConnection1_2"));
                detailsLabel.setText(bundle.getString("NoConnection2_2"));
                okButton.setText("OK");
                this.setVisible(true);
            }
        }
    }

    //Swing worker class
    public class SwingWorkerUpdate extends SwingWorker {

        /**
         * doInBackground returns 1 when downloadFile completes and 0 on any IOException, and
         * done() tests that value.
         */
        @Override
        protected Object doInBackground() throws Exception {
            try {
                progressBar.setVisible(true);
                downloadFile(versions.get(0), versions.get(1), versions.get(2), libs);
            } catch (IOException e) {
                // Cancel interrupts the worker, which ends the read loop early; the length check
                // in downloadFile then throws an IOException. This check keeps a cancel from being
                // shown as a failed update.
                if (isCancelled()) {
                    return 0;
                }
                //Display an error message
                ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/UpdateDialogResources");
                stateLabel.setText(bundle.getString("NoUpdate"));
                okButton.setText("OK");
                setVisible(true);
                return 0;
            }
            return 1;
        }

        /**
         * done() runs on the event thread after doInBackground ends. OK is re-enabled in every
         * case, but only a result of 1 moves the state to INSTALL. After a failure or cancel,
         * get() returns 0 or throws, the state stays OK, and the next click only closes the
         * dialog.
         */
        @Override
        protected void done() {
            okButton.setEnabled(true);
            try {
                // The int returned by doInBackground is boxed to an Integer, so equals(1) compares
                // two Integer objects and not references.
                if (!get().equals(1)) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            state = STATE_INSTALL;
            ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/UpdateDialogResources");
            detailsLabel.setText(bundle.getString("downloadCompleted"));
        }
    }

    /**
     * Downloads the application file when the remote version differs, then each listed library.
     * Each file is read fully into memory before it is written, and a short read throws an
     * IOException, so a partly read file is never saved. Progress is measured against longTot, the
     * sum of all announced content lengths, so one bar covers the whole batch. The version test
     * reads the versions field, not the version parameter.
     */
    public void downloadFile(String version, String filePath, String destination, ArrayList<String[]> libs) throws IOException {
        URLConnection connection = null;
        InputStream is = null;
        FileOutputStream destinationFile = null;
        FileOutputStream destinationFileLib = null;
        // interv holds the rate in bytes per millisecond. It is measured once after the first
        // 100000 bytes and stays 0 until then, which hides the time estimate.
        long interv = 0L;
        long deb = 0L;
        long sec = 0L;
        // premBit is true until interv has been measured, so the rate always comes from one early
        // sample.
        boolean premBit = true;
        // length starts as the application file size and later grows by each library's size, so a
        // library's progress counts all bytes fetched before it.
        int length = 0;
        int longTot = 0;
        File output;
        File outputLib;
        File jarFolder = UtilGeneral.getJarFolderFile();
        //Get resources
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/UpdateDialogResources");

        try {
            if (!versions.get(0).equals(Variables.APP_VERSION)) {
                URL url = new URL(filePath);
                connection = url.openConnection();

                length = connection.getContentLength();
                // A value of -1 means the server announced no length. The buffer below needs an
                // exact size, so the download stops here.
                if (length == -1) {
                    throw new IOException("Fichier vide");
                }

                // Each library connection is opened here only to read its length for the total; a
                // library with no announced length adds -1.
                if (!libs.isEmpty()) {
                    for (int i = 0; i < libs.size(); i++) {
                        String[] lib = libs.get(i);
                        URL urlTot = new URL(lib[1]);
                        URLConnection connectionTot = urlTot.openConnection();
                        longTot += connectionTot.getContentLength();
                    }
                }
                longTot += length;

                is = new BufferedInputStream(connection.getInputStream());
                // The buffer is sized exactly to the announced length, and the loop stops once it
                // is full.
                byte[] data = new byte[length];
                int currentBit = 0;
                int deplacement = 0;
                deb = System.currentTimeMillis();
                // read may return fewer bytes than asked, so the offset advances by each count.
                // The loop also stops on an interrupt from Cancel or at the end of the stream.
                while (deplacement < length && !Thread.currentThread().isInterrupted() && (currentBit = is.read(data, deplacement, data.length - deplacement)) != -1) {
                    deplacement += currentBit;
                    // Affichage de l'avancement du telechargement
                    long cour = System.currentTimeMillis();
                    // Example: 200000 bytes read after 400 ms gives interv = 500 bytes per ms.
                    if (premBit && cour - deb != 0 && deplacement > 100000) {
                        interv = deplacement / (cour - deb);
                        premBit = false;
                    }
                    // Remaining milliseconds are bytes left divided by the rate. Example: longTot
                    // 1500000, deplacement 500000 and interv 500 give rest 2000, so sec is 2 and
                    // min is 0, shown as 0:2.
                    long rest = interv == 0 ? 0 : (longTot - deplacement) / interv;
                    sec = rest / 1000L;
                    long min = sec / 60L;
                    sec = sec - min * 60L;
                    // The multiplication is done in long before dividing so that 100 times the
                    // byte count cannot overflow an int; 500000 of 1500000 gives 33.
                    progressBar.setValue((int) (100L * deplacement / longTot));
                    if (min == 0 && sec == 0) {
                        progressLabel.setText(deplacement / 1000 + bundle.getString("progressLabel1_2") + longTot / 1000 + bundle.getString("progressLabel2_2"));
                    } else {
                        progressLabel.setText(deplacement / 1000 + bundle.getString("progressLabel1_2") + longTot / 1000 + bundle.getString("progressLabel2_2") + "," + " " + min + ":" + sec + " " + bundle.getString("time"));
                    }
                }

                // This catches both an early end of stream and a loop stopped by an interrupt.
                if (deplacement != length) {
                    throw new IOException("Le fichier n'a pas ete lu en entier"
                            + " (seulement " + deplacement + " sur " + length + ")");
                }

                // When jarFolder is null, the downloaded bytes are not saved.
                if (jarFolder != null) {
                    // Sauvegarde du fichier sur le disque
                    output = resolveInFolder(jarFolder, destination);
                    destinationFile = new FileOutputStream(output);
                    destinationFile.write(data);
                    destinationFile.flush();
                }
            }

            if (!libs.isEmpty()) {
                //Case when only the lib download is necessary
                if (versions.get(0).equals(Variables.APP_VERSION)) {
                    for (int i = 0; i < libs.size(); i++) {
                        String[] lib = libs.get(i);
                        URL urlTot = new URL(lib[1]);
                        URLConnection connectionTot = urlTot.openConnection();
                        longTot += connectionTot.getContentLength();
                        deb = System.currentTimeMillis();
                    }
                }
                for (int i = 0; i < libs.size(); i++) {
                    String[] lib = libs.get(i);
                    URL urlLib = new URL(lib[1]);
                    URLConnection connectionLib = urlLib.openConnection();
                    int lengthLib = connectionLib.getContentLength();
                    InputStream isLib = new BufferedInputStream(connectionLib.getInputStream());
                    // Sans longueur annoncee, la librairie est lue jusqu'a la fin du flux
                    byte[] dataLib = lengthLib == -1 ? isLib.readAllBytes() : new byte[lengthLib];
                    int currentBitLib = 0;
                    // When no length was announced, readAllBytes has already filled the buffer, so
                    // the offset starts at its end and the loop is skipped; lengthLib then becomes
                    // the real size.
                    int deplacementLib = lengthLib == -1 ? dataLib.length : 0;
                    lengthLib = dataLib.length;
                    while (deplacementLib < lengthLib && !Thread.currentThread().isInterrupted() && (currentBitLib = isLib.read(dataLib, deplacementLib, dataLib.length - deplacementLib)) != -1) {
                        deplacementLib += currentBitLib;
                        // Affichage de l'avancement du telechargement
                        long cour = System.currentTimeMillis();
                        // On the library-only path the rate is measured on the first library that
                        // passes 100000 bytes. Once the application download has set it, it is not
                        // measured again.
                        if (premBit && cour - deb != 0 && deplacementLib > 100000) {
                            interv = deplacementLib / (cour - deb);
                            premBit = false;
                        }
                        // Offsets add length, which holds the bytes of the application and of
                        // earlier libraries, so the bar continues instead of restarting. Example:
                        // app 1000000 plus library bytes 250000, out of 1500000, gives 83%.
                        long rest = interv == 0 ? 0 : (longTot - (deplacementLib + length)) / interv;
                        sec = rest / 1000L;
                        long min = sec / 60L;
                        sec = sec - min * 60L;
                        progressBar.setValue((int) (100L * (deplacementLib + length) / longTot));
                        if (min == 0 && sec == 0) {
                            progressLabel.setText((deplacementLib + length) / 1000 + bundle.getString("progressLabel1_2") + longTot / 1000 + bundle.getString("progressLabel2_2"));
                        } else {
                            progressLabel.setText((deplacementLib + length) / 1000 + bundle.getString("progressLabel1_2") + longTot / 1000 + bundle.getString("progressLabel2_2") + "," + " " + " " + min + ":" + " " + sec + bundle.getString("time"));
                        }
                    }
                    isLib.close();
                    // Adding this library's size makes the next library's progress start after it.
                    length += lengthLib;
                    if (deplacementLib != lengthLib) {
                        throw new IOException("La librairie n'a pas ete lu en entier"
                                + " (seulement " + deplacementLib + " sur " + lengthLib + ")");
                    }
                    if (jarFolder != null) {
                        // Sauvegarde du fichier sur le disque
                        outputLib = resolveInFolder(jarFolder, lib[2]);
                        O.out(outputLib + "");
                        destinationFileLib = new FileOutputStream(outputLib);
                        destinationFileLib.write(dataLib);
                        destinationFileLib.flush();
                        destinationFileLib.close();
                    }
                }
            }
        } catch (MalformedURLException e) {
            // Reports the application URL, then rethrows; MalformedURLException is an IOException,
            // so doInBackground returns 0.
            System.err.println("Probleme avec l'URL : " + filePath);
            throw e;
        } finally {
            // Only the application stream and file are closed here; each library stream and file
            // is closed inside its loop.
            try {
                if (is != null) {
                    is.close();
                }
                if (destinationFile != null) {
                    destinationFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonical forms resolve ".." and symbolic links, so a name like "../x.jar" lands outside
     * base and is rejected; the folder itself is rejected too. Path.startsWith compares whole name
     * elements, so "/app2" does not count as inside "/app".
     */
    private static File resolveInFolder(File folder, String name) throws IOException {
        File base = folder.getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
            throw new IOException("Destination hors du dossier de l'application : " + name);
        }
        return target;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        progressBar = new javax.swing.JProgressBar();
        iconLabel = new javax.swing.JLabel();
        stateLabel = new javax.swing.JLabel();
        progressLabel = new javax.swing.JLabel();
        detailsLabel = new javax.swing.JLabel();

        // Closing the window disposes only the dialog, so the application keeps running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/UpdateDialogResources");

        okButton.setText(bundle.getString("okButton"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(bundle.getString("cancelButton"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/src/ui/resources/icon/appIcon.png"))); // NOI18N

        stateLabel.setText(bundle.getString("stateLabel"));

        progressLabel.setText(bundle.getString("progressLabel"));

        detailsLabel.setText(bundle.getString("detailsLabel"));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The icon sits on the left with four stacked rows on its right: state, details, progress
        // bar and progress text. Cancel and OK sit at the bottom right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(iconLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE,
                365, Short.MAX_VALUE)
                .addComponent(detailsLabel)
                .addComponent(stateLabel)
                .addComponent(progressLabel,
                javax.swing.GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE)))
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup()
                .addComponent(cancelButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(iconLabel)
                .addGroup(layout.createSequentialGroup()
                .addComponent(stateLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(detailsLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE,
                javax.swing.GroupLayout.DEFAULT_SIZE,
                javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressLabel)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
                javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(okButton)
                .addComponent(cancelButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Cancel interrupts a running worker and closes the dialog; the download loops check the
     * interrupt flag between reads.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        if (swingWorkerUpdate != null) {
            swingWorkerUpdate.cancel(true);
        }
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * One button serves three roles, chosen by state: start the download, close the dialog, or
     * relaunch.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/UpdateDialogResources");
        if (state.equals(STATE_DOWNLOAD)) {
            // A new worker is created on each download click because a SwingWorker runs only once.
            swingWorkerUpdate = new SwingWorkerUpdate();
            swingWorkerUpdate.execute();
            // The state becomes OK at once, so after a failure the re-enabled button just closes
            // the dialog; done() sets INSTALL on success.
            state = STATE_OK;
            detailsLabel.setText(bundle.getString("inProgress"));
            // The button stays disabled until done(), so a second download cannot start while one
            // is running.
            okButton.setEnabled(false);
            okButton.setText(bundle.getString("install"));
        } else if (state.equals(STATE_OK)) {
            dispose();
        } else if (state.equals(STATE_INSTALL)) {
            try {
                String commandToLaunch = UtilGeneral.getCommandToReLaunch();
                O.out(commandToLaunch);
                if (commandToLaunch != null) {
                    // The relaunch command runs as a separate process. System.exit then ends this
                    // process whether or not a command was found or could be started.
                    Runtime.getRuntime().exec(commandToLaunch);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.exit(0);
        }
    }//GEN-LAST:event_okButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel detailsLabel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel progressLabel;
    private javax.swing.JLabel stateLabel;
    // End of variables declaration//GEN-END:variables
}
