/*
 * Turns a list of download requests into an Observable of downloaded files. Each call makes its
 * own fixed thread pool, sized to the processor count, and subscribes the chain on it. Results are
 * delivered on the Android main thread, and the pool is shut down once the stream ends or is
 * disposed.
 */
package com.galmeto.download

import com.quararen.renovace2.request.download.DownloadListener
import com.quararen.renovace2.request.download.DownloadRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Executors

class DownloadManager {

    fun downloadFiles(list: List<RequsetModel>): Observable<File> {
        val executorService = Executors.newFixedThreadPool(Runtime.getRuntime()
                .availableProcessors())
        return Observable.fromIterable(list)
                .flatMap {
                    // The inner Observable has no scheduler of its own, so each download runs on
                    // the thread the whole chain was subscribed on.
                    Observable.just(it)
                            .map {
                                downLoad(it)
                            }
                }
                .subscribeOn(Schedulers.from(executorService))
                .doFinally {
                    executorService.shutdown()
                }
                .observeOn(AndroidSchedulers.mainThread())

    }

    private fun downLoad(request: RequsetModel): File {
        // The listener's callbacks are empty, so only the File returned here reaches the stream,
        // becoming the item emitted for this request.
        return DownloadRequest(request.url, request.savePath).a(object : DownloadListener {
            override fun a(
                    current: Long,
                    total: Long,
                    done: Boolean
            ) {

            }

            override fun onStart() {
            }

            override fun onError(throwable: Throwable?) {
            }
        })
    }


}
