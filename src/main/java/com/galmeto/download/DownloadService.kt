package com.galmeto.download

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

class DownloadService {
	private var manager: DownloadManager? = null
	private var listener: DownLoadListener? = null
	private var requests: ArrayList<RequsetModel>? = null
	private var totalCount: Int = 0
	private var retryCount: Int = 0
	private val downloadedFiles = ArrayList<File>()

	fun initManager() {
		manager = DownloadManager()
	}

	fun setListener(listener: DownLoadListener) {
		this.listener = listener
	}

	fun resetRequests(list: ArrayList<RequsetModel>) {
		retryCount = 0
		this.requests = list
		downloadedFiles.clear()
	}

	/**
	 * Allows at most three attempts per resetRequests, because every call increments retryCount.
	 * onError calls this again with only the requests not yet received.
	 */
	fun startDownload() {
		if (requests != null) {
			if (requests!!.size > 0) {
				if (retryCount >= 3) {
					return
				}
				totalCount = requests!!.size
				val count = intArrayOf(0)
				// A copy: onNext removes from requests while the worker thread still iterates the list.
				DownloadManager().downloadFiles(ArrayList(requests!!)).subscribe(object : Observer<File> {
					override fun onNext(t: File) {
						count[0]++
						downloadedFiles.add(t)

						// Removes the request whose fileName matches the received file, so a retry
						// fetches only what is missing. The break stops iterating right after the
						// removal.
						for (model in requests!!) {
							if (t.name == model.fileName) {
								requests!!.remove(model)
								break
							}
						}
					}

					override fun onComplete() {
						// Reports completion only when every request in this attempt yielded a
						// file, with the files of the earlier attempts too.
						if (count[0] == totalCount) {
							if (listener != null) {
								listener!!.onComplete(downloadedFiles)
							}
						}
					}

					override fun onError(e: Throwable) {
						startDownload()
						if (listener != null) {
							listener!!.onError(e.message)
						}
					}

					override fun onSubscribe(d: Disposable) {

					}
				})
			}
		}
		retryCount++
	}
}
