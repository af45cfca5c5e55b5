/*
 * Dialog holding a read-only, line-wrapping text area to which callers append task progress.
 * appendHeure writes a timestamp prefix, append adds lines after it, and appendDebutTache and
 * appendFinTache frame the start and end of a task.
 */
package src.ui;

import java.awt.Frame;
import java.util.Calendar;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import src.model.Calcul;

public class Log extends JDialog{

    private JScrollPane scrollPane;
    private JTextArea textArea;

    public Log(Frame parent, boolean modal) {
        super(parent, modal);
       initComponents();
       setLocationRelativeTo(getParent());
    }

    public void append(String text)
    {
        // A null text is written as the word "null" rather than throwing.
        textArea.append(text + "\n");
    }
    /**
     * Writes no newline, so the next append continues on the same line. Calendar.HOUR is the
     * 12-hour field and no field is zero-padded, so at 14:05:09 this writes "2:5:9 : ".
     */
    public void appendHeure()
    {
        Calendar rightNow = Calendar.getInstance();
        textArea.append(rightNow.get(Calendar.HOUR) + ":"
                + rightNow.get(Calendar.MINUTE) + ":"
                + rightNow.get(Calendar.SECOND) + " : ");
    }
    /**
     * calculs must not be empty: the neutral-model count is read from its first element, and
     * get(0) on an empty list throws IndexOutOfBoundsException. The output is one timestamped
     * line, then a count line such as "3 calculs:" or "1 calcul:", then one "* " line per element.
     */
    public void appendDebutTache(String imageAtraiter, List<Calcul> calculs){
       appendHeure();
       append("Tâche commencée sur "
                + imageAtraiter + " avec génération de "
                + calculs.get(0).getNbrModelNeutre()
                + (calculs.size() > 1 ? " modèles neutres" : " modèle neutre"));
       append(calculs.size() + " calcul"
               + (calculs.size() > 1 ? "s:" : ":"));
          for(Calcul c:calculs)
              append("* " + c.toString());
      
    }
    /**
     * time is printed with Double's default formatting, so 2.5 gives "Tâche terminée en : 2.5
     * sec".
     */
    public void appendFinTache(double time){
        appendHeure();
        append("Tâche terminée en : " + time + " sec");
    }

    private void initComponents() {

        scrollPane = new JScrollPane();
        textArea = new JTextArea();

        setTitle("Log"); 

        textArea.setColumns(20);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setRows(5);
        scrollPane.setViewportView(textArea);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 529, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }  
}
