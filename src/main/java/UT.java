/*
 * Builds and shows a dialog whose button row always holds a Choose button and, depending on the
 * all_option, keep_option and macro flags, All, Done and ? buttons; it returns whether the user
 * pressed OK. The flags must be set before setupDialog is called, since it reads them while
 * building the layout.
 */
import ij.ImageJ;
import ij.gui.GenericDialog;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;

public class UT {


	protected boolean all_option;
	protected boolean macro;
	protected boolean keep_option;
	private final String none = "*None*";
	private String pluginName = "multi_dialog";
	private int expansion = 10;
	private int maxEntries = 12;
	
	/**
	 * Macro mode raises the limit to 20, otherwise maxEntries (12) applies, so the Choose button
	 * reads "Choose more" only in macro mode (20 > 12).
	 */
	private int getMaxEntries() {
		return macro ? 20 : maxEntries;
	}
	
	public boolean setupDialog() {
		GenericDialog dialogue = new GenericDialog(pluginName);
		dialogue.addMessage(macro ? "List as many choices as you want.\nIf you have more than "+maxEntries+" choices\nyou may want to put your list in a file." : 
		"List as many choices as you want:");
		Panel buttonPanel = new Panel((new FlowLayout(FlowLayout.LEFT, 10, 0)));
		buttonPanel.add(new Label(expansion>0 && none.isEmpty() ? "                    " : ""));
		Button add_butt = new Button("Choose"+ (getMaxEntries()>maxEntries ? " more" : ""));
		// The dialog itself receives the button clicks.
		add_butt.addActionListener(dialogue);
		buttonPanel.add(add_butt);
		// Each optional button is wired to the dialog as its action listener, the same way as the
		// Choose button.
		if (all_option) { 
			Button all_butt = new Button("All");
			all_butt.addActionListener(dialogue);
			buttonPanel.add(all_butt);
		}
		if (keep_option) {
			Button keep_butt = new Button("Done");
			keep_butt.addActionListener(dialogue);
			buttonPanel.add(keep_butt);
		}
		if (macro) {
			Button macro_butt = new Button("?");
			macro_butt.addActionListener(dialogue);
			buttonPanel.add(macro_butt);
		}
		dialogue.addPanel(buttonPanel, GridBagConstraints.WEST, new Insets(0, 0, 0, 0));
		// The hint follows keep_option: with a Done button present the user is told to finish with
		// Done, otherwise with OK.
		Label hint = new Label(keep_option ? "\nClick \"Choose\" to add selections(as many as you want)\nThen click \"Done\" to execute" : "\nChoose as many options as you want\nThen simply click \"OK\" to execute");
		hint.setFont(ImageJ.SansSerif12.deriveFont(Font.ITALIC));
		dialogue.add(hint);
		if ((all_option || keep_option) && expansion>0 && none.isEmpty()) {		// embedded panels may shift the dialogue's layout,
			dialogue.addMessage("");					// so a blank message line keeps things in place
		}
		dialogue.showDialog();
		// Only OK counts as success; cancelling the dialog yields false.
		return (dialogue.wasOKed());
	}
	
		
	public void itemStateChanged(ItemEvent e) {
	}
	

}
