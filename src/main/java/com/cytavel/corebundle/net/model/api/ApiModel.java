/*
 * Request model that also builds the command that sends it: createCommand or buildCommand wraps
 * the model in an ApiRequestCommand for apiPath and registers the model as that command's net-test
 * listener. Chained setters fill the tag, cache and user fields. equals and hashCode compare all
 * of these fields plus the superclass state.
 */
package com.cytavel.corebundle.net.model.api;

import android.content.Context;

import com.talrelia.cknetworking.api.BaseApiRequest;
import com.cytavel.corebundle.net.command.impl.ApiRequestCommand;

import net.ellazo.ApiCallback;
import net.ellazo.ContextTask;
import net.ellazo.Task;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ApiModel<Data>
    extends BaseApiRequest<ApiResponse>
    implements ContextTask.Initializer {

    protected String apiPath;
    private String tag;
    /**
     * The Jackson annotation keeps ignoreCache out of serialized output, but the flag still takes
     * part in equals and hashCode.
     */
    @JsonIgnore
    private boolean ignoreCache;
    private String cacheKey;
    private String userId;

    @JsonIgnore
    public abstract Class<Data> getDataClass();

    public ApiModel(String action, String path) {
        super(action);
        apiPath = path;
    }

    @Override
    public Class<ApiResponse> getResponseType() {
        return ApiResponse.class;
    }

    @JsonIgnore
    public Task createCommand(Context context, ApiCallback<Data> listener) {
        // This default path validates the response, so a null data field is reported as an error.
        return buildCommand(context, true, listener);
    }

    @JsonIgnore
    public Task buildCommand(Context context, boolean validateResponse, ApiCallback<Data> listener) {
        ApiRequestCommand command = new ApiRequestCommand<Data>(
            context,
            this,
            apiPath,
            validateResponse,
            listener
        );
        // A network failure of this command therefore calls initialize on this model, which does
        // nothing here unless a subclass overrides it.
        command.setNetTestListener(this);
        return command;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getTag() {
        return tag;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public ApiModel<Data> setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }

    public ApiModel<Data> setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    /**
     * ApiRequestCommand.doRequest also calls this, so sending a tagged model can change its equals
     * and hashCode results.
     */
    public ApiModel<Data> setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ApiModel<Data> setTag(String tag) {
        this.tag = tag;
        return this;
    }


    @Override
    public void initialize(Context context) {

    }

    @Override
    public boolean canEqual(Object other) {
        // A subclass that overrides canEqual can refuse equality with a plain ApiModel. equals
        // checks canEqual on the other object, so the relation stays symmetric.
        return other instanceof ApiModel;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiModel)) return false;
        final ApiModel other = (ApiModel) o;
        if (!other.canEqual(this)) return false;
        if (!super.equals(o)) return false;
        final Object this$apiPath = this.apiPath;
        final Object other$apiPath = other.apiPath;
        if (this$apiPath == null ? other$apiPath != null : !this$apiPath.equals(other$apiPath)) return false;
        final Object this$tag = this.getTag();
        final Object other$tag = other.getTag();
        if (this$tag == null ? other$tag != null : !this$tag.equals(other$tag)) return false;
        if (this.isIgnoreCache() != other.isIgnoreCache()) return false;
        final Object this$cacheKey = this.getCacheKey();
        final Object other$cacheKey = other.getCacheKey();
        if (this$cacheKey == null ? other$cacheKey != null : !this$cacheKey.equals(other$cacheKey)) return false;
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying by 59 and adding its hash, with null giving 0;
        // ignoreCache adds 79 when true and 97 when false. With a superclass hash of 0, the first
        // step gives 59, and a null apiPath then gives 3481.
        int result = super.hashCode() + 59;
        final Object $apiPath = this.apiPath;
        result = result * 59 + ($apiPath == null ? 0 : $apiPath.hashCode());
        final Object $tag = this.getTag();
        result = result * 59 + ($tag == null ? 0 : $tag.hashCode());
        result = result * 59 + (this.isIgnoreCache() ? 79 : 97);
        final Object $cacheKey = this.getCacheKey();
        result = result * 59 + ($cacheKey == null ? 0 : $cacheKey.hashCode());
        final Object $userId = this.getUserId();
        result = result * 59 + ($userId == null ? 0 : $userId.hashCode());
        return result;
    }
}
