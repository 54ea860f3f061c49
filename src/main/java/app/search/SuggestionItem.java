/*
 * Plain holder for one suggestion row, shared by KeywordItem. Every field stays null until its
 * setter runs, and nothing here checks that a row's fields fit its type. Callers have to allow for
 * null in url, detail and icon on any row they did not fill themselves.
 */
package app.search;

/**
 * One row of the search panels: a keyword suggestion, a shopping suggestion or a past search. The
 * type tells the rows apart ("Associative" for keywords); shopping rows also carry a url, a detail
 * line and an icon.
 */
public class SuggestionItem {
    private String title;
    private String url;
    private String type;
    private String detail;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
