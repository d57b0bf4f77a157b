package app.executor;

/**
 * The view side of a screen whose presenter is an ExecutorHolder: BaseActivity and the pickers
 * implement it, and tasks hand their results back to it.
 */
public interface BaseView {
}
