package app.ads;

import android.os.AsyncTask;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

public final class TaskExecutor
{
    /**
     * Executes the task with the specified parameters. See
     * {@link AsyncTask#executeOnExecutor(java.util.concurrent.Executor, Object[])} for more
     * information.
     * <p/>
     * On Ice Cream Sandwich and later this uses THREAD_POOL_EXECUTOR through executeOnExecutor if possible,
     * falling back to regular execute(Params...) if unsuccessful.
     * @param task The task to execute.
     * @param params The parameters of the task.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
	public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {

        // Fails at once, before any reflective call could hide the problem.
        if (task == null) {
            throw new IllegalArgumentException("Unable to execute null AsyncTask.");
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
            try {
                // Reflection lets this compile and run where executeOnExecutor is absent. Any
                // failure falls back to plain execute().
                Field execField = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");

                Executor executor = (Executor) execField.get(AsyncTask.class);
                Cell.CellListener invoker = new Cell.CellListener(task, "executeOnExecutor");
                invoker.paramTypes.add(Executor.class);
                invoker.args.add(executor);
                invoker.paramTypes.add(Object[].class);
                // params is passed as a single Object[] so it fills the varargs slot.
                invoker.args.add(params);
                invoker.invoke();
                return;

            } catch (Exception e) { /* ignore */ }
        }

        task.execute(params);
    }

}
