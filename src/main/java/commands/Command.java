package commands;

/** A command handed to MultiTypeHolder.dispatch: code 0 runs a result task with argument, any other code is passed on. */
public class Command {
    public int code;
    public Object argument;
}
