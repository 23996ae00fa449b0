/*
 * Builds an AWT dialog titled Message with one label per message line above an OK button, centres
 * it on screen and shows it; OK or closing the window disposes it.
 */
package Snow;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * A dialog that shows a message with an OK button and shows itself on construction. Without a
 * display the construction throws a HeadlessException.
 */
class MessageBox extends Dialog implements ActionListener
{
	MessageBox(Frame owner, String message, boolean modal)
	{
		super(owner, "Message", modal);
		setLayout(new BorderLayout());
		Panel text = new Panel(new java.awt.GridLayout(0, 1));
		// StringTokenizer skips runs of delimiters, so blank lines in the message vanish, and a
		// message of only newlines gives no labels.
		StringTokenizer lines = new StringTokenizer(message, "\n");
		while (lines.hasMoreTokens())
			text.add(new Label(lines.nextToken()));
		add(text, BorderLayout.CENTER);
		Panel buttons = new Panel();
		Button ok = new Button("OK");
		ok.addActionListener(this);
		buttons.add(ok);
		add(buttons, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
		// When modal is true, setVisible blocks, so the constructor returns only after the dialog
		// is dismissed.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		dispose();
	}
}
