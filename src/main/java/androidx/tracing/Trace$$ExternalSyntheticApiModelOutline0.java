/*
 * Static helpers that either return a new Android platform builder or pass their arguments
 * straight to one platform method. The class keeps no state, so no call depends on another or on
 * the order of calls.
 */
package androidx.tracing;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.topics.GetTopicsRequest;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.TracingConfig;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static DeletionRequest.Builder m() {
        return new DeletionRequest.Builder();
    }

    /**
     * The URI goes to the builder constructor as given, so any check on it is left to the platform
     * class.
     */
    public static WebSourceParams.Builder m(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    public static GetTopicsRequest.Builder m_3() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * The flags reach the platform object unchanged, so their meaning and allowed values are those
     * of JobInfo.TriggerContentUri.
     */
    public static JobInfo.TriggerContentUri m(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static void m_5() {
    }

    public static TracingConfig.Builder m_4() {
        return new TracingConfig.Builder();
    }

    /**
     * All arguments go unchanged and in the same order to the view's own
     * saveAttributeDataForStyleable. Java picks this overload or the ViewPager2 one from the first
     * argument's static type.
     */
    public static void m(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static void m(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static void m$1() {
    }
}
