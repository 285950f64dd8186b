package com.alvenor.mlfapiao.Bean;

import java.util.List;

/**
 * One stored invoice: where it came from, its image, its printed fields and goods lines, its
 * reimbursement state and its tags. FaPiaoBeanSqlUtil keeps it in SQLite; the list searches its
 * Gson form.
 */
public class FaPiaoBean {
    private Long id;
    private String faPiaoID;
    /**
     * The ImportEnum name of the import source.
     */
    private String srcType;
    /**
     * "1" = reimbursed (已报销); "0" or empty = not reimbursed (未报销).
     */
    private String faPiaoState;
    private String imgPath;
    private String invoiceCode;
    /**
     * The invoice number.
     */
    private String codeID;
    /**
     * The issue date, as "yyyy年MM月dd日".
     */
    private String codedate;
    private String codeBuyder;
    private String codeSeller;
    /**
     * Goods or service names, one per goods line; the lists below hold the same line's model,
     * unit, quantity, amount, tax rate and tax amount.
     */
    private List<String> huoList;
    private List<String> xingList;
    private List<String> unitList;
    private List<String> numList;
    private List<String> moneyList;
    private List<String> shuiliList;
    private List<String> shuieList;
    /**
     * The total including tax.
     */
    private String codeShuiTotal;
    /**
     * The tags (RemarkBean names) chosen for this invoice.
     */
    private List<String> remarkList;
    private boolean checked;
    private boolean archived;
    private String createTime;

    public FaPiaoBean(Long id, String faPiaoID, String srcType, String faPiaoState, String imgPath, String invoiceCode, String codeID, String codedate, String codeBuyder, String codeSeller, List<String> huoList, List<String> xingList, List<String> unitList, List<String> numList, List<String> moneyList, List<String> shuiliList, List<String> shuieList, String codeShuiTotal, List<String> remarkList, boolean checked, boolean archived, String createTime) {
        this.id = id;
        this.faPiaoID = faPiaoID;
        this.srcType = srcType;
        this.faPiaoState = faPiaoState;
        this.imgPath = imgPath;
        this.invoiceCode = invoiceCode;
        this.codeID = codeID;
        this.codedate = codedate;
        this.codeBuyder = codeBuyder;
        this.codeSeller = codeSeller;
        this.huoList = huoList;
        this.xingList = xingList;
        this.unitList = unitList;
        this.numList = numList;
        this.moneyList = moneyList;
        this.shuiliList = shuiliList;
        this.shuieList = shuieList;
        this.codeShuiTotal = codeShuiTotal;
        this.remarkList = remarkList;
        this.checked = checked;
        this.archived = archived;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFaPiaoID() {
        return faPiaoID;
    }

    public String getSrcType() {
        return srcType;
    }

    public String getFaPiaoState() {
        return faPiaoState;
    }

    public void setFaPiaoState(String faPiaoState) {
        this.faPiaoState = faPiaoState;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getCodeID() {
        return codeID;
    }

    public String getCodedate() {
        return codedate;
    }

    public String getCodeBuyder() {
        return codeBuyder;
    }

    public String getCodeSeller() {
        return codeSeller;
    }

    public List<String> getHuoList() {
        return huoList;
    }

    public List<String> getXingList() {
        return xingList;
    }

    public List<String> getUnitList() {
        return unitList;
    }

    public List<String> getNumList() {
        return numList;
    }

    public List<String> getMoneyList() {
        return moneyList;
    }

    public List<String> getShuiliList() {
        return shuiliList;
    }

    public List<String> getShuieList() {
        return shuieList;
    }

    public String getCodeShuiTotal() {
        return codeShuiTotal;
    }

    public List<String> getRemarkList() {
        return remarkList;
    }

    public void setRemarkList(List<String> remarkList) {
        this.remarkList = remarkList;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isArchived() {
        return archived;
    }

    public String getCreateTime() {
        return createTime;
    }

}
