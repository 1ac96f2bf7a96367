/*
 * Wraps one page of query results with its paging numbers. The constructors chain from the fewest
 * arguments to the most, and only the three- and four-argument forms work out totalPages. The pre
 * and next values the client sees are computed on read from pageIndex and totalPages, and their
 * setters do nothing. The no-argument and two-argument forms leave totalPages at 0 unless it is
 * set explicitly.
 */
package com.mirario.dataassets.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 分页实体
 *
 * @param <T>
 *
 */
@ApiModel(value = "PageDto", description = "分页实体对象")
public class PageDto<T> implements Serializable {

    private static final long serialVersionUID = -377407392316755281L;

    @ApiModelProperty(value = "总条数", example = "总条数")
    private int totalCount = 0;

    /**
     * Default used when no page size is passed; the two-argument constructor keeps 20 but does not
     * derive totalPages from it.
     */
    @ApiModelProperty(value = "每页行数", example = "每页行数")
    private int pageSize = 20;

    @ApiModelProperty(value = "总共多少页", example = "总共多少页")
    private int totalPages;
    @ApiModelProperty(value = "上一页", example = "上一页")
    private int pre;
    @ApiModelProperty(value = "下一页", example = "下一页")
    private int next;

    @ApiModelProperty(value = "当前页号", example = "当前页号")
    private int pageIndex;

    @ApiModelProperty(value = "结果集合", example = "结果集合")
    private List<T> items;

    /**
     * 无参数构造方法
     */
    public PageDto() {

    }

    public PageDto(int totalCount, final List<T> items) {
        super();
        this.totalCount = totalCount;
        this.items = items;
    }

    /**
     * 有参数构造方法
     *
     * @param totalCount
     * @param res
     * @param pageSize
     */
    public PageDto(final int totalCount, final List<T> res, final int pageSize) {
        this(totalCount, res);
        this.pageSize = pageSize;
        // A page size of -1 means everything fits on one page, whatever totalCount is.
        if (pageSize == -1) {
            this.totalPages = 1;
        } else {
            // Ceiling division: 45 items at 20 per page gives (45+19)/20 = 3, and 0 items gives 0;
            // a pageSize of 0 throws ArithmeticException.
            this.totalPages = (this.totalCount + this.pageSize - 1) / this.pageSize;
        }

    }

    public PageDto(final int totalCount, final List<T> res, final int pageIndex, final int pageSize) {
        this(totalCount, res, pageSize);
        this.pageIndex = pageIndex;
        if (totalPages == 1) {
            pre = 1;
            next = 1;
        } else if (totalPages == this.pageIndex) {
            pre = totalPages - 1;
            next = totalPages;
        } else {
            pre = totalPages - 1;
            next = totalPages + 1;
        }

    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(final int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(final int totalPages) {
        this.totalPages = totalPages;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPre() {
        // Clamps at 1: pageIndex 1 or 0 gives 1, and pageIndex 4 gives 3.
        return pageIndex - 1 <= 0 ? 1 : pageIndex - 1;
    }

    // 上一页由当前页号计算，忽略传入值
    public void setPre(final int pre) {
    }

    public int getNext() {
        // Caps at totalPages: page 3 of 3 gives 3, and page 2 of 3 gives 3; with totalPages 0 the
        // result is 0.
        return ((pageIndex + 1) > totalPages) ? totalPages : pageIndex + 1;
    }

    // 下一页由当前页号计算，忽略传入值
    public void setNext(final int next) {
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(final List<T> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Summarises only the counts and page index, not the items.
        final StringBuilder builder = new StringBuilder();
        builder.append("总条数:").append(this.totalCount).append(",总页:").append(this.totalPages).append(",当前页:").append(pageIndex);
        return builder.toString();
    }

}
