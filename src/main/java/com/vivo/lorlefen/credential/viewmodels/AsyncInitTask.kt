/*
 * Runs one view-model setup action chosen by oprtKind. 0 attaches permanent observers to eleven
 * LiveData fields of the PasskeyViewModel, 1 resets its passkey list, and any other value sets
 * progressLiveData to false.
 */
package com.vivo.lorlefen.credential.viewmodels

internal class AsyncInitTask(
  private val vm: PasskeyViewModel,
  private val oprtKind: Int,
) : Runnable {

  override fun run() {
    when (oprtKind) {
      // This case holds the view model's monitor, so it cannot interleave with other code
      // synchronized on the same instance. LiveData requires observeForever to be called on the
      // main thread. Observers added this way are not bound to a lifecycle and stay until removed,
      // so running case 0 twice registers every callback again and each change is delivered twice.
      0x0 -> synchronized(vm) {
        // Each ObserverDispatcher forwards the new value straight to the bound observe method of
        // the same view model.
        vm.passkeysLiveData.observeForever(
          ObserverDispatcher(
            0x5,
            vm::observePasskeys
          )
        )
        vm.loadingLiveData.observeForever(
          ObserverDispatcher(
            0x7,
            vm::observeLoading
          )
        )
        vm.queryResultLiveData.observeForever(
          ObserverDispatcher(
            0x8,
            vm::observeQueryResult
          )
        )
        vm.detailLiveData.observeForever(
          ObserverDispatcher(
            0x9,
            vm::observePasskeyDetail
          )
        )
        vm.exportLiveData.observeForever(
          ObserverDispatcher(
            0xa,
            vm::observeExportPasskeys
          )
        )
        vm.importLiveData.observeForever(
          ObserverDispatcher(
            0x0,
            vm::observeImportPasskeys
          )
        )
        vm.progressLiveData.observeForever(
          ObserverDispatcher(
            0x1,
            vm::observeResultProgress
          )
        )
        vm.shareLiveData.observeForever(
          ObserverDispatcher(
            0x2,
            vm::observeEasyShareData
          )
        )
        vm.statusLiveData.observeForever(
          ObserverDispatcher(
            0x3,
            vm::observeTaskStatus
          )
        )
        vm.countLiveData.observeForever(
          ObserverDispatcher(
            0x4,
            vm::observePasskeyCount
          )
        )
        vm.errorLiveData.observeForever(
          ObserverDispatcher(
            0x6,
            vm::observeErrorCode
          )
        )
      }

      // Both this branch and the fallback touch the view model directly. The fallback's LiveData
      // value assignment must also happen on the main thread.
      0x1 -> vm.resetPasskeyList()

      else -> vm.progressLiveData.value = false
    }
  }
}
