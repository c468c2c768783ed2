/*
 * Shows a one-field text entry form whose title and OK and cancel labels come from config strings
 * 61 to 63, with input capped at 15 characters.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class InputForm extends Form implements CommandListener {
    public Command okCommand = null;
    public Command cancelCommand = null;
    public TextField textField = null;

    public InputForm() {
        super(ConfigStrings.getString(61));
        textField = new TextField("", "", 15, 0);
        append(textField);
        okCommand = new Command(ConfigStrings.getString(62), 4, 1);
        cancelCommand = new Command(ConfigStrings.getString(63), 3, 2);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * OK copies the field into AppEntry.lastMessage, while cancel leaves it untouched; both go
     * back to Apps.returnForm, and other commands are ignored.
     */
    public void commandAction(Command command, Displayable display) {
        if (command == okCommand) {
            AppEntry.lastMessage = textField.getString();
            Apps.show(Apps.returnForm);
        } else if (command == cancelCommand) {
            Apps.show(Apps.returnForm);
        }
    }
}
