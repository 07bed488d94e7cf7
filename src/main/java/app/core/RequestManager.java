/*
 * Bundles several unrelated helpers behind four untyped Object fields, each cast to a different
 * type depending on which constructor set it up and which method reads it. The int constructor
 * prepares either a lock with a main-thread handler or a script scope with a module registry,
 * which evaluate then runs statements against. The Typeface/MetadataList constructor fills a char
 * table and a lookup structure from flatbuffer emoji metadata. The Room methods run shared update
 * statements inside transactions. The HTTP path goes request, then executeRequest, then
 * processResponse and gunzip, and reports the outcome through ApiResult's code, onResponse and
 * onError.
 */
package app.core;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import api.ApiResult;

import okio.BufferedSource;

import callbacks.HandlerCallback;

import androidx.core.util.Preconditions;

import common.IteratorHelper;

import okhttp3.Call;

import androidx.room.RoomDatabase;

import flatbuffer.MetadataList;
import flatbuffer.Table;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okhttp3.ResponseBody;

import kotlin.io.CloseableKt;

import script.Scope;

import androidx.sqlite.db.SupportSQLiteStatement;

import support.Registry;
import androidx.room.SharedSQLiteStatement;

import kotlin.text.Charsets;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.internal.measurement.B1_2;
import com.google.android.gms.internal.measurement.H1_2;
import com.google.android.gms.internal.measurement.g_2;
import com.google.android.gms.internal.measurement.j0_2;
import com.google.android.gms.internal.measurement.j5;
import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.internal.measurement.o_2;
import com.google.android.gms.internal.measurement.q_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public final class RequestManager {
	public static RequestManager instance;
	/**
	 * The role of userAgent depends on the caller: a lock object for release, an Evaluator for
	 * evaluate, MetadataList metadata, a RoomDatabase, or the User-Agent header string for HTTP.
	 * The other three fields are shared in the same way.
	 */
	public Object userAgent;
	public Object logTag;
	public Object cache;
	public Object client;
	// Kind 5 sets up a lock and a main-thread handler, kind 4 a script runtime; other kinds stay empty.
	public RequestManager(int kind) {
		if(kind != 4) {
			if(kind != 5) {
				return;
			}
			// This plain object is the monitor that release synchronizes on.
			userAgent = new Object();
			logTag = new Handler(Looper.getMainLooper(), new HandlerCallback(2, this));
			return;
		}
		// The Evaluator kept in userAgent is the one evaluate hands q_2 and o_2 results to. The
		// root scope goes into cache and a child scope into logTag.
		Evaluator evaluator = new Evaluator(8);
		userAgent = evaluator;
		Scope scope = new Scope(null, evaluator);
		cache = scope;
		logTag = scope.createChild();
		Registry registry = new Registry(24);
		this.client = registry;
		((Scope) cache).declare("require", new j5(registry));
		// The module added here goes into the same registry that the "require" binding above
		// wraps.
		Registry clientRegistry = (Registry) this.client;
		j0_2 platform = new j0_2();
		((Map) clientRegistry.modules).put("internal.platform", platform);
		((Scope) cache).declare("runtime.counter", new g_2(0.0));
	}
	public RequestManager(Typeface typeface, MetadataList metadata) {
		this.client = typeface;
		this.userAgent = metadata;
		cache = new androidx.emoji2.text.w_2(1024);
		// Slot 6 holds a vector. Its start lies at the relative offset stored at i, and the int
		// there is the element count, which is 0 when the field is absent.
		int vectorOffset = metadata.offset(6);
		int value;
		if(vectorOffset != 0) {
			int i = vectorOffset + metadata.position;
			value = ((ByteBuffer) metadata.buffer).getInt(i + ((ByteBuffer) metadata.buffer).getInt(i));
		} else {
			value = 0;
		}
		// Two chars per entry let Character.toChars write any code point, including a surrogate
		// pair. With 3 entries the array has 6 chars, and entry 1 writes at indices 2 and 3.
		logTag = new char[value * 2];
		int listOffset = metadata.offset(6);
		int listLength;
		if(listOffset != 0) {
			int i = listOffset + metadata.position;
			listLength = ((ByteBuffer) metadata.buffer).getInt(i + ((ByteBuffer) metadata.buffer).getInt(i));
		} else {
			listLength = 0;
		}
		for(int i = 0; i < listLength; i++) {
			androidx.emoji2.text.p_2 p = new androidx.emoji2.text.p_2(this, i);
			Table item = p.c();
			// Slot 4 of each item is its code point, which defaults to 0 when missing.
			int codepointOffset = item.offset(4);
			Character.toChars(
				codepointOffset != 0 ? ((ByteBuffer) item.buffer).getInt(codepointOffset + item.position) : 0, 
				(char[]) this.logTag, 
				i * 2
			);
			// The range passed below ends at b() - 1, so a length of 0 would give an end of -1.
			Preconditions.checkArgument(p.b() > 0, "invalid metadata codepoint length");
			((androidx.emoji2.text.w_2) this.cache).a(p, 0, p.b() - 1);
		}
	}
	// Decompresses a gzip stream and closes it; returns null when the stream is null or unreadable.
	public static byte[] gunzip(InputStream source) {
		byte[] gzipData = null;
		if(source != null) {
			GZIPInputStream gzipIn = null;
			ByteArrayOutputStream baos = null;
			try {
				gzipIn = new GZIPInputStream(source);
				baos = new ByteArrayOutputStream();
				// The stream is read in 64 KiB chunks until read returns -1.
				byte[] buffer = new byte[1024 * 64];
				int offset;
				while((offset = gzipIn.read(buffer)) != -1) {
					baos.write(buffer, 0, offset);
				}
				baos.flush();
				gzipData = baos.toByteArray();
			} catch(IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(baos != null) {
						baos.close();
					}
					if(gzipIn != null) {
						gzipIn.close();
					}
					// The caller's stream is closed here too, so it cannot be reused after this
					// call.
					source.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		return gzipData;
	}
	public RequestManager() {
	}
	/**
	 * Binds s, or SQL NULL, to parameter 1 of the shared statement held in cache. If execution
	 * throws, the transaction ends without being marked successful and is rolled back. The
	 * statement is released in every case so it can be reused.
	 */
	public final void executeUpdate(String s) {
		((RoomDatabase) this.userAgent).assertNotSuspendingTransaction();
		SupportSQLiteStatement statement = ((SharedSQLiteStatement) this.cache).acquire();
		if(s == null) {
			statement.bindNull(1);
		} else {
			statement.bindString(1, s);
		}
		((RoomDatabase) this.userAgent).beginTransaction();
		try {
			statement.executeUpdateDelete();
			((RoomDatabase) this.userAgent).setTransactionSuccessful();
		} finally {
			((RoomDatabase) this.userAgent).endTransaction();
			((SharedSQLiteStatement) this.cache).release(statement);
		}
	}
	/**
	 * Works like executeUpdate, but uses the parameterless statement held in client.
	 */
	public final void executeUpdateAll() {
		((RoomDatabase) this.userAgent).assertNotSuspendingTransaction();
		SupportSQLiteStatement statement = ((SharedSQLiteStatement) this.client).acquire();
		((RoomDatabase) this.userAgent).beginTransaction();
		try {
			statement.executeUpdateDelete();
			((RoomDatabase) this.userAgent).setTransactionSuccessful();
		} finally {
			((RoomDatabase) this.userAgent).endTransaction();
			((SharedSQLiteStatement) this.client).release(statement);
		}
	}
	/**
	 * Runs synchronously: OkHttp's execute blocks the calling thread until the response arrives.
	 */
	public final void request(String url, RequestBody requestBody, HashMap headers, ApiResult callback) {
		Intrinsics.checkNotNullParameter(url, "url");
		executeRequest(url, requestBody, headers, callback);
	}
	public final void executeRequest(String url, RequestBody requestBody, HashMap headers, ApiResult callback) {
		
		Response response = null;
		try {
			Request.Builder requestBuilder = new Request.Builder();
			// OkHttp's addHeader appends rather than replaces, so a caller header with one of
			// these names is sent alongside the fixed one. Entries with null values are skipped.
			requestBuilder.addHeader("Connection", "close");
			requestBuilder.addHeader("User-Agent", (String) this.userAgent);
			requestBuilder.addHeader("Accept-Encoding", "gzip;q=0.7,compress;q=0,*;q=0.7");
			Set headerEntries = headers.entrySet();
			Intrinsics.checkNotNullExpressionValue(headerEntries, "headers.entries");
			for(Iterator iterator = headerEntries.iterator(); iterator.hasNext(); ) {
				Map.Entry headerEntry = (Map.Entry) iterator.next();
				String headerKey = (String) headerEntry.getKey();
				String headerValue = (String) headerEntry.getValue();
				if(headerValue != null) {
					requestBuilder.addHeader(headerKey, headerValue);
				}
			}
			// With a body the request is a POST; without one it keeps the builder's default GET.
			if(requestBody != null) {
				requestBuilder.method("POST", requestBody);
			}
			requestBuilder.url(url);
			Request builtRequest = requestBuilder.build();
			Call call = ((OkHttpClient) this.client).newCall(builtRequest);
			response = call.execute();
			processResponse(url, response, callback);
		} catch(Exception e) {
			callback.code = 1004;
			callback.onError();
			String className = (String) this.logTag;
			String.format("%s request exception", Arrays.copyOf(new Object[]{url}, 1));
			Intrinsics.checkNotNullParameter(className, "className");
		} finally {
			// The response is closed on every path, success or failure.
			if(response != null) {
				response.close();
			}
		}
	}
	public final void release() {
		synchronized(this.userAgent) {
			IteratorHelper.close(this.cache);
		}
	}
	/**
	 * 304 maps to 1003 and any other nonzero non-2xx code maps to 1004. Codes from 200 to 299
	 * leave callback.code untouched here.
	 */
	public final void processResponse(String url, Response response, ApiResult callback) throws IOException {
		int httpCode = response.code();
		boolean success = 200 <= httpCode && httpCode < 300;
		String contentEncoding = response.header("Content-Encoding");
		if(200 > httpCode || httpCode >= 300) {
			if(httpCode == 304) {
				callback.code = 1003;
			} else if(httpCode != 0) {
				callback.code = 1004;
			}
		}
		MediaType mediaType = null;
		ResponseBody body = response.body();
		if(success && body != null) {
			String className = (String) this.logTag;
			String.format("Process Response, URL = %s, Code = %s", Arrays.copyOf(new Object[]{url, Integer.valueOf(httpCode)}, 2));
			Intrinsics.checkNotNullParameter(className, "className");
			byte[] bytes;
			byte[] bodyBytes = null;
			// cache holds the encoding name that marks a gzip body. Intrinsics.areEqual compares
			// it null-safely with the Content-Encoding header.
			if(Intrinsics.areEqual((String) this.cache, contentEncoding)) {
				bodyBytes = gunzip(body.source().inputStream());
				bytes = bodyBytes;
			} else {
				// A length of -1 means unknown. A length above Integer.MAX_VALUE cannot fit in one
				// byte array, so it is rejected.
				long contentLength = body.contentLength();
				if(contentLength > Integer.MAX_VALUE) {
					throw new IOException("Cannot buffer entire body for content length: " + contentLength);
				}
				BufferedSource source = body.source();
				// The source is closed after reading; on failure it is closed with the error
				// attached before the error is rethrown.
				try {
					bodyBytes = source.readByteArray();
				} catch(Throwable throwable) {
					try {
						throw throwable;
					} finally {
						CloseableKt.closeFinally(source, throwable);
					}
				}
				CloseableKt.closeFinally(source, null);
				int bytesReadCount = bodyBytes.length;
				// A known length must match the bytes actually read. For example, a header of 100
				// with 80 bytes read throws, which executeRequest turns into code 1004.
				if(contentLength != -1L && contentLength != bytesReadCount) {
					throw new IOException("Content-Length (" + contentLength + ") and stream length (" + bytesReadCount + ") disagree");
				}
				bytes = bodyBytes;
			}
			byte[] responseBytes = bytes;
			// With kind fixed at 0, only case 0 runs and the body's MediaType is used directly.
			int kind = 0;
			Object contentType = body.contentType();
			switch(kind) {
				case 0:
					mediaType = (MediaType) contentType;
					break;
				default:
					{
						String contentTypeText = (String) contentType;
						if(contentTypeText != null) {
							try {
								mediaType = MediaType.get(contentTypeText);
							} catch(IllegalArgumentException e) {
							}
						}
						break;
					}
			}
			// The charset comes from the Content-Type charset parameter, falling back to UTF-8.
			Charset charset = Charsets.UTF_8;
			if(mediaType != null) {
				charset = mediaType.charset(charset);
			}
			try {
				// A null body (from a failed gunzip) or an empty body sets 1002 and calls neither
				// onResponse nor onError. A failure while decoding or inside onResponse sets 1000.
				if(responseBytes != null && responseBytes.length != 0) {
					Intrinsics.checkNotNull(charset);
					callback.onResponse(new String(responseBytes, charset));
				} else {
					callback.code = 1002;
				}
			} catch(Exception e) {
				callback.code = 1000;
				e.printStackTrace();
			}
		} else {
			// onError runs whether or not a body was present; the decoded error text only
			// feeds the log line.
			// It runs before the body is read, so a corrupt or unreadable error body cannot keep
			// it from the caller.
			callback.onError();
			// Failures while reading the error body are only printed; onError has already run.
			try {
				Object errorMessage = null;
				ResponseBody errorBody = response.body();
				if(errorBody != null) {
					if(Intrinsics.areEqual((String) this.cache, contentEncoding)) {
						// If gunzip fails it returns null, so checkNotNull throws and the catch
						// below handles it.
						byte[] gzipData = gunzip(errorBody.source().inputStream());
						Intrinsics.checkNotNull(gzipData);
						int kind = 0;
						Object contentType = errorBody.contentType();
						switch(kind) {
							case 0:
								mediaType = (MediaType) contentType;
								break;
							default:
								{
									String contentTypeText = (String) contentType;
									if(contentTypeText != null) {
										try {
											mediaType = MediaType.get(contentTypeText);
										} catch(IllegalArgumentException e) {
										}
									}
									break;
								}
						}
						Charset charset2 = Charsets.UTF_8;
						if(mediaType != null) {
							charset2 = mediaType.charset(charset2);
						}
						Charset validCharset = charset2;
						Intrinsics.checkNotNull(validCharset);
						errorMessage = new String(gzipData, validCharset);
					} else {
						// string() picks the charset itself, so no MediaType lookup is needed on
						// this branch.
						errorMessage = errorBody.string();
					}
				}
				String className = (String) this.logTag;
				String.format("Process Response, URL = %s, Code = %s,ErrorMessage = %s", Arrays.copyOf(new Object[]{ url, Integer.valueOf(httpCode), errorMessage}, 3));
				Intrinsics.checkNotNullParameter(className, "className");
			} catch(Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	/**
	 * Returns n_2.a when no statements are given. Otherwise each statement goes through H1_2.o,
	 * then H1_2.u on the root scope in cache. q_2 and o_2 results are evaluated in the given scope
	 * by the Evaluator from the kind-4 constructor. Only the last result is returned.
	 */
	public final n_2 evaluate(Scope scope, B1_2... statements) {
		n_2 lastResult = n_2.a;
		for(B1_2 statement : statements) {
			lastResult = H1_2.o(statement);
			H1_2.u((Scope) this.cache);
			if(lastResult instanceof q_2 || lastResult instanceof o_2) {
				lastResult = ((Evaluator) this.userAgent).evaluate(scope, lastResult);
			}
		}
		return lastResult;
	}
}
