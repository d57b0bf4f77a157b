package tips;

/** Options handed to the tips SDK when it is created; the app sets none. */
public class TipsSdkConfig {
}
