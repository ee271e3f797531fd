/*
 * Loads the member list from the API factory and maps each element's tid and title into a
 * Template; getList returns that list, or an empty one when built with null.
 */
package com.drasavia.zhixuezhen.org.model.org;

import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.model.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitTemplates {

    /**
     * The same value 0 that Activities.all passes as template id, and also what optLong returns
     * for an element without a tid.
     */
    public static final int TEMPLATE_ID_ALL = 0;

    public static RecruitTemplates all() throws JSONException, HttpException {
        JSONArray json = ServiceLocator.createApiFactory().getMemberList();

        int size = json.length();
        List<Template> templates = new ArrayList<>(size);
        for (int i = 0; i < size; i ++) {
            JSONObject item = json.getJSONObject(i);
            // optLong falls back to 0 when tid is missing or not numeric, so such an element
            // cannot be told apart from TEMPLATE_ID_ALL.
            long templateId = item.optLong("tid");
            String templateName = item.optString("title", "");

            templates.add(new Template(templateId, templateName));
        }

        return new RecruitTemplates(templates);
    }

    public static class Template {
        public final long templateId;
        public final String templateName;

        public Template(long templateId, String templateName) {
            this.templateId = templateId;
            this.templateName = templateName;
        }
    }

    private final List<Template> templates;

    /**
     * Protected, so outside the package only subclasses can build one directly; other code goes
     * through all.
     */
    protected RecruitTemplates(List<Template> templates) {
        this.templates = templates;
    }

    public List<Template> getList() {
        return templates == null ? new ArrayList<Template>(0) : templates;
    }
}
