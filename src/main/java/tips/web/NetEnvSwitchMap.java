/*
 * Table from NetEnv ordinal to a switch case number: ENV_PRE is 1, ENV_TEST is 2 and ENV_USER is
 * 3. Each entry is set in its own try, so a constant missing at run time throws NoSuchFieldError,
 * which is swallowed and leaves that slot, like any unlisted constant, at 0.
 */
package tips.web;

import com.vivo.tipshelper.data.NetEnv;

public abstract class NetEnvSwitchMap {
   public static final int[] $SwitchMap$com$vivo$tipshelper$data$NetEnv = new int[NetEnv.values().length];

   static {
      try {
         $SwitchMap$com$vivo$tipshelper$data$NetEnv[NetEnv.ENV_PRE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$tipshelper$data$NetEnv[NetEnv.ENV_TEST.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$vivo$tipshelper$data$NetEnv[NetEnv.ENV_USER.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
   }
}
