/*
 * Pairs a task interface returning an Object with a runner that accepts one.
 */
package app.task;

public interface TaskRunner {
    public Object runTask(Task task);

    public interface Task{
        Object execute();
    }
}
