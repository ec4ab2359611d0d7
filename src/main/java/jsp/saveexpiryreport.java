/*
 * Builds a downloadable tab-separated report of expired work items from request parameters.
 * _jspService reads or derives a start and end date, splits that range into day, week, month or
 * quarter rows, asks the workflow server for expiry counts through WFReport, and writes one count
 * per row as a text attachment. The WFSession bean kept in session scope supplies connection
 * details and the resource bundles used for every label, and it gets those bundles on the first
 * request that lacks them. The chart helpers render pie, line and bar charts to JPEG files with
 * jCharts, but _jspService does not call them. Any exception in the report path is shown as an
 * HTML page that raises a script alert.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.jCharts.axisChart.AxisChart;
import org.jCharts.chartData.AxisChartDataSet;
import org.jCharts.chartData.DataSeries;
import org.jCharts.chartData.PieChartDataSet;
import org.jCharts.encoders.JPEGEncoder13;
import org.jCharts.nonAxisChart.PieChart2D;
import org.jCharts.properties.AxisProperties;
import org.jCharts.properties.BarChartProperties;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.ClusteredBarChartProperties;
import org.jCharts.properties.LegendAreaProperties;
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.LineChartProperties;
import org.jCharts.properties.PieChart2DProperties;
import org.jCharts.properties.PointChartProperties;
import org.jCharts.test.TestDataGenerator;
import org.jCharts.types.ChartType;

/**
 * Generated page servlet; the chart and sizing helpers are public members beside the request
 * handler and share no fields with it except the static init flag.
 */
public class saveexpiryreport extends HttpJspBase {
	/**
	 * Fills null property arguments with defaults, gives each label a random paint, and encodes
	 * the chart as a JPEG at strImagePath. The nHeight argument is replaced by getPieChartHeight,
	 * so only nWidth from the caller is used. Any Exception or Throwable ends in an empty catch,
	 * so the caller gets no signal when the file is not written.
	 */
	public void drawPieChart(String strImagePath, String strTitle, String[] strLabels, double[] data, PieChart2DProperties properties, ChartProperties chartProperties, LegendProperties legendProperties, int nWidth, int nHeight)  {
		if(properties==null) {
			properties = new PieChart2DProperties();
		}
		if(chartProperties==null) {
			chartProperties = new ChartProperties();
		}
		if(legendProperties==null) {
			legendProperties =  new LegendProperties();
			((LegendAreaProperties)legendProperties).setNumColumns(2);
			((LegendAreaProperties)legendProperties).setPlacement(1);
		}
		try {
			Paint[] paints = TestDataGenerator.getRandomPaints(strLabels.length);
			PieChartDataSet pieChartDataSet = new PieChartDataSet(strTitle, data, strLabels, paints, properties);
			// Height comes from the label count, not the parameter, so a long legend gets room.
			nHeight = getPieChartHeight(strLabels.length);
			PieChart2D pieChart2D = new PieChart2D(pieChartDataSet, legendProperties , chartProperties, nWidth, nHeight);
			FileOutputStream fos = new FileOutputStream(strImagePath);
			// A quality value of 1 asks the encoder for full quality.
			JPEGEncoder13.encode(pieChart2D,1 /*quality is 100%*/, fos);
			fos.close();
		} catch(Exception e) {
			
		}
		catch(Throwable t) {
			
		}
	}

	/**
	 * Up to 20 labels gives a fixed 300. Above that the height is 23 pixels per pair of labels,
	 * using integer division: 25 labels gives 12*23 = 276 and 40 labels gives 460.
	 */
	public int getPieChartHeight(int nLength) {
		int nHeight = 0;
		if(nLength>20) {
			nHeight = (nLength/2)*23;
		}	
		else
			nHeight = 300;
		return nHeight;
	}

	/**
	 * Draws one or more series as lines with circle markers and writes the JPEG to strImagePath.
	 * The default line properties carry three strokes and three shapes, one for each series row.
	 * Font names are read from genRSB outside the try block, so a missing bundle key throws to the
	 * caller instead of being caught here.
	 */
	public void drawLineChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, double[][] data, LineChartProperties lineChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag, ResourceBundle genRSB)  {
		float fWidthPercentage = 0.2f;
		if(lineChartProperties==null) {
			Stroke[] strokes = {LineChartProperties.DEFAULT_LINE_STROKE,LineChartProperties.DEFAULT_LINE_STROKE,LineChartProperties.DEFAULT_LINE_STROKE};
			Shape[] shapes = {PointChartProperties.SHAPE_CIRCLE,PointChartProperties.SHAPE_CIRCLE,PointChartProperties.SHAPE_CIRCLE};
			lineChartProperties = new LineChartProperties(strokes, shapes);
			if(data[0].length<5)
				fWidthPercentage/=(2-(data[0].length/2));
		}
		if(chartProperties==null) {
			chartProperties = new ChartProperties();
		}
		if(axisProperties==null) {
			axisProperties = new AxisProperties();
			axisProperties.setScaleFont(new Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"), Font.PLAIN, 10));
			axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"), Font.PLAIN, 14));
		}
		if(legendProperties==null) {
			legendProperties =  new LegendProperties();
		}
		AxisChart axisChart =  null;
		try {
			DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle );
			// The legend has a single entry taken from the WORKITEMS bundle key.
			String[] legendLabels = {genRSB.getString("WORKITEMS")};
			// A width of -1 means size automatically: five or fewer points get 500 pixels, and
			// more are measured from the label text by computeImageWidth.
			if(nWidth==-1) {
				if(data[0].length<=5)
				nWidth = 500;
				else
					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
			}
			Paint[] paints = new Paint[data.length];
			// The preallocated array is replaced by one random paint per data row.
			paints = TestDataGenerator.getRandomPaints(data.length);
			// Create an IAxisChartDataSet, and add it to the IDataSet.
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet( data,  legendLabels,
					paints, ChartType.LINE, lineChartProperties ));
			// Fixed 90-pixel gap between x-axis labels so that long labels do not run together.
			axisProperties.setPaddingBetweenXAxisLabels(90);
			// finally, generate ( render ) the line chart.
			axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );
			FileOutputStream fos = new FileOutputStream(strImagePath);
			JPEGEncoder13.encode(axisChart,1 /*quality is 100%*/, fos);
			fos.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		catch(Throwable t) {
			
		}
	}

	/**
	 * Draws a single-series bar chart in one solid colour with no legend labels and writes it as a
	 * JPEG to strImagePath. When no axis properties are given, it derives a y-axis step from the
	 * largest value in the first data row.
	 */
	public void drawBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, double[][] data, BarChartProperties barChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag)  {
		String [] legendLabels = null;
		float fWidthPercentage = 0.2f;
		if(barChartProperties==null) {
			barChartProperties = new BarChartProperties();
			// Integer division narrows bars for very short series: 1 point gives 0.2/(2-0) = 0.1,
			// while 2 or 3 points give 0.2/(2-1) = 0.2.
			if(data[0].length<4)
				fWidthPercentage/=(2-(data[0].length/2));
			barChartProperties.setWidthPercentage(fWidthPercentage);
		}
		if(chartProperties==null) {
			chartProperties = new ChartProperties();
		}
		if(axisProperties==null) {
			double dLargestData = getLargestData(data[0]);
			// Double division, so a largest value of 0 yields Infinity, which takes the
			// custom-scale branch below.
			double dRatio = nHeight/dLargestData; 
			if(dRatio>1) {
				try {
					// Step is a fifth of the largest value. At 10 or more it is rounded down to a
					// multiple of 10 and then raised by 10; below 10 it is raised by 1. A largest
					// value of 137 gives 27, then 20, then 30. A largest value of 23 gives 4, then
					// 5. A largest value of 0 gives 1.
					int nIncrement = (int)dLargestData/5;
					if(nIncrement>=10) {
						nIncrement = (nIncrement/10)*10;
						nIncrement = nIncrement+10;
					}
					else {
						nIncrement = nIncrement+1;	
					}
					// Builds a y-axis scale from 0 with the computed step; if this throws,
					// axisProperties stays null.
					axisProperties = new AxisProperties(0,nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				} catch(Exception e) {
					
				}
			}
			else {
				axisProperties = new AxisProperties();
			}
		}
		if(legendProperties==null) {
			legendProperties = null;
		}
		AxisChart axisChart = null;
			try {
			DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle );
			if(nWidth==-1) {
				if(data[0].length<=5)
				nWidth = 500;
				else
					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
			}
			Paint[] paints = new Paint[1];
			// Create an IAxisChartDataSet, and add it to the IDataSet.
			paints = TestDataGenerator.getRandomPaints(1);
			
			// Start and end colours are equal, so the gradient paints a flat fill and replaces the
			// random paint.
			paints[0]=new GradientPaint(0,0,new Color(37,156, 113),nWidth,nHeight,new Color(37,156,113));
			
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet( data,  legendLabels,
					paints, ChartType.BAR, barChartProperties ));
					
				
			axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );
			FileOutputStream fos = new FileOutputStream(strImagePath);
			JPEGEncoder13.encode(axisChart,1 /*quality is 100%*/, fos);
			fos.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		catch(Throwable t) {
			
		}
	}

	/**
	 * Draws one bar cluster per x label, with one bar per legend label, and writes the JPEG to
	 * strImagePath. The first three series get fixed colours by position. The y-axis step always
	 * comes out as a multiple of 10: a largest value of 42 gives 8, then 0, then 10.
	 */
	public void drawClusteredBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, String[] strLegendLabels, double[][] data, ClusteredBarChartProperties clusteredBarChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag)  {
		float fWidthPercentage = 0.3f;
		if(clusteredBarChartProperties==null) {
			clusteredBarChartProperties = new ClusteredBarChartProperties();
			clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);
		}
		if(chartProperties==null) {
			chartProperties = new ChartProperties();
		}
		if(axisProperties==null) {
			// Scans every row, not just the first, since all series share the axis.
			double dLargestData = getLargestDataDouble(data);
			double dRatio = nHeight/dLargestData; 
			if(dRatio>1) {
				try {
					int nIncrement = (int)dLargestData/5;
					nIncrement = (nIncrement/10)*10;
					nIncrement = nIncrement+10;
					axisProperties = new AxisProperties(0,nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				} catch(Exception e) {
					
				}
			}
			else {
				axisProperties = new AxisProperties();
			}
		}
		if(legendProperties==null) {
			legendProperties = new LegendProperties();
		}
		AxisChart axisChart = null;
			try {
			DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle );
			if(nWidth==-1) {
				if(data[0].length<=5)
				nWidth = 500;
				else
					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
			}
			Paint[] paints = new Paint[strLegendLabels.length];
			// Create an IAxisChartDataSet, and add it to the IDataSet.
			if(strLegendLabels.length>=1)
				paints[0]=new GradientPaint(0,0,new Color(202,61,187),nWidth,nHeight,new Color(202,61,187));
			if(strLegendLabels.length>=2)
				paints[1]=new GradientPaint(0,0,new Color(184,167, 235),nWidth,nHeight,new Color(184,167,235));
			if(strLegendLabels.length>=3)
				paints[2]=new GradientPaint(0,0,new Color(63,70, 158),nWidth,nHeight,new Color(63, 70, 158));
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet( data,  strLegendLabels,
					paints, ChartType.BAR_CLUSTERED, clusteredBarChartProperties ));
			axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );
			FileOutputStream fos = new FileOutputStream(strImagePath);
			JPEGEncoder13.encode(axisChart,1 /*quality is 100%*/, fos);
			fos.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		catch(Throwable t) {

		}
	}

	/**
	 * Cuts strName to nSize characters and appends "...", so "Invoice" with nSize 4 becomes
	 * "Invo..."; names no longer than nSize come back as they are.
	 */
	public String getShortName(String strName, int nSize) {
			String strShortName = null;
			if(strName.length()>nSize)
				strShortName = new StringBuffer().append(strName.substring(0, nSize)).append("...").toString();
			else
				strShortName = strName;
			return strShortName;
	}

	/**
	 * Only a strictly longer label replaces the current one, so the first of equal-length labels
	 * wins; an empty array gives "".
	 */
	public String getLongestName(String[] strLabels) {
		String strLongestLabel = "";
		for(int i=0;i<strLabels.length;i++) {
			if(strLabels[i].length()>strLongestLabel.length())
			strLongestLabel = strLabels[i];
		}
		return strLongestLabel;
	}

	/**
	 * Starts from 0, so an empty array or one with only negative values returns 0.
	 */
	public double getLargestData(double[] data) {
		double dLargestData= 0;
		for(int i=0;i<data.length;i++) {
			if(data[i]>dLargestData)
				dLargestData=data[i];
		}
		return dLargestData;
	}

	public double getLargestDataDouble(double[][] data) {
		double dLargestData= 0;
		for(int i=0;i<data.length;i++) {
			// Every row is read up to the length of the first row, so the rows are expected to
			// share that length.
			for(int j=0;j<data[0].length;j++) {
				if(data[i][j]>dLargestData)
					dLargestData=data[i][j];
			}
		}
		return dLargestData;
	}

	/**
	 * Starts from the first element and then takes any smaller non-zero value; for {4, 0, 2} the
	 * zero is skipped and 2 is returned. An empty array throws because data[0] is read first.
	 */
	public double getSmallestData(double[] data) {
		double dSmallestData= 0;
		dSmallestData = data[0];
		for(int i=0;i<data.length;i++) {
			if(data[i]<dSmallestData && data[i]!=0)
				dSmallestData=data[i];
		}
		return dSmallestData;
	}

	/**
	 * The result is the width of the longest label multiplied by the label count, plus twice the
	 * width of the largest value printed as text. For example, a 40-pixel label with 10 labels
	 * gives round(401) = 401, and a 25-pixel value text adds 50, for 451.
	 */
	public int computeImageWidth(String[] strXAxisLabels, double[] data, AxisProperties axisProperties, String strChartFlag) {
		// The small scratch image exists only to obtain a FontRenderContext for measuring text;
		// nothing is drawn on it.
		BufferedImage bufferedImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = bufferedImage.createGraphics();
		FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
		TextLayout labelTextLayout=null;
		int nTotalLabelWidth=0;
		String strLongestName = getLongestName(strXAxisLabels);
		float labelWidth = 0;
		// Flag "D" pads the label with five spaces for extra room. Other flags measure the
		// upper-case form, which usually renders wider.
		if(strChartFlag!=null && strChartFlag.equals("D"))
			strLongestName = new StringBuffer().append(strLongestName).append("     ").toString();
		else
			strLongestName = strLongestName.toUpperCase();
		labelTextLayout = new TextLayout(strLongestName, axisProperties.getScaleFont(),fontRenderContext);
		labelWidth = (float)labelTextLayout.getAdvance();
		nTotalLabelWidth = Math.round(labelWidth*strXAxisLabels.length + 1f);
		double dLargestData = getLargestData(data);
		// Appending the double gives its Java text form, such as "137.0", which is what gets
		// measured.
		labelTextLayout = new TextLayout(new StringBuffer().append(dLargestData).append("").toString(), axisProperties.getScaleFont(),fontRenderContext);
		labelWidth = (float)labelTextLayout.getAdvance();
		nTotalLabelWidth = (int)(nTotalLabelWidth+2*labelWidth);
		return nTotalLabelWidth;
	}

	public int computeImageHeight() {
		return 0;
	}

 	/**
 	 * Moves a YYYY-MM-DD date to the last day of its week. DAY_OF_WEEK runs from 1 for Sunday to 7
 	 * for Saturday. For a Wednesday (4), Oracle adds 4 to reach Sunday and other databases add 3
 	 * to reach Saturday. This matches weeks that start on Monday or on Sunday respectively, as set
 	 * by weekDate in _jspService.
 	 */
 	public static String addWeekToCalendar(String strDate, String dbType) { //YYYY-MM-DD
		GregorianCalendar gc1 = WFUtility.getDateObject(strDate);
		int dayOfWeek = (gc1.get(Calendar.DAY_OF_WEEK));
		
		if(dbType.equalsIgnoreCase("Oracle"))
			gc1.add(Calendar.DATE,(7-dayOfWeek+1));
		else
			gc1.add(Calendar.DATE,(7- dayOfWeek));
		
		return WFUtility.convertDateToString(gc1);
	}
	
	/**
	 * Static flag shared by all instances of this page class. It is checked once outside the lock
	 * and again inside it, so that _jspx_init runs only once even when requests arrive together.
	 */
	private static boolean jspxInited = false;

      public final void _jspx_init()
          throws JspException {
	}

      public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

JspFactory _jspxFactory = null;
PageContext pageContext = null;
HttpSession session = null;
ServletContext application = null;
ServletConfig config = null;
JspWriter out = null;
Object page = this;
String value = null;
try {

          if (!jspxInited) {
            synchronized (this) {
              if (!jspxInited) {
                _jspx_init();
                jspxInited = true;
              }
            }
          }
          _jspxFactory = JspFactory.getDefaultFactory();
          // Provisional content type; it is replaced once the bundle encoding is known and again
          // before the attachment is written.
          response.setContentType("text/html;charset=ISO-8859-1");
          pageContext =
            _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
          application = pageContext.getServletContext();
          config = pageContext.getServletConfig();
          session = pageContext.getSession();
          out = pageContext.getOut();
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n");
WFSession wfsession = null;
boolean specialWfSession = false;
// Locking on the session stops two concurrent requests from each creating and storing a separate
// WFSession.
synchronized (session) {
    wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession  == null){
        specialWfSession = true;
        try {
            wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
        }
        catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {         
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
        }                
        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
}
out.write("\r\n");
 request.getSession().setAttribute("UserName","UserName"); 
 
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");

		if (!strApplicationPath.endsWith(File.separator)) {
			strApplicationPath = new StringBuffer().append(strApplicationPath).append(File.separator).toString();
		}
		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strLocale = "";
        // On the first request of a session, the bundles are loaded for a locale taken from the
        // Locale parameter (ignoring "" and "null") or else from the Accept-Language header. Only
        // the first comma-separated token is used, and it is split at the hyphen: "en-US,en"
        // becomes Locale("en", "US").
        if(genRSB== null)
		{
			strLocale = (String)request.getParameter("Locale");
			strLocale = strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")? strLocale : request.getHeader("Accept-Language");
			if (strLocale == null) strLocale = "";
			
			Locale userLocale = null;
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if (st.hasMoreTokens()) {
				strLocale = st.nextToken();
			}

			int i = strLocale.indexOf("-"); 
			if( i == -1 )
			  userLocale = new Locale (strLocale, "");
			else
			  userLocale = new Locale (strLocale.substring(0,i), strLocale.substring(i+1));
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.
					   getBundle("pmgen", userLocale);
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
			wfsession.setErrRSB(errRSB1); 
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();

			// Stores the bundle encoding in WFUtility as well as in the session bundles.
			WFUtility.setEncoding(genRSB.getString("Encoding"));
		}
		String strEncoding=genRSB.getString("Encoding");
		// Request and response use the encoding named in the bundle; the three headers below stop
		// browsers and proxies from caching the report.
		request.setCharacterEncoding(strEncoding);
		response.setContentType(new StringBuffer().append("text/html;charset=").append(strEncoding).toString());
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
// Exposes the encoding to client script as ENCODING.
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print(strEncoding);
out.write("';\r\n</script>");
out.write("\r\n");
     String strError="";
                try{
out.write("\r\n\t\t");
out.write("\r\n");
		String startDate = "";
		String endDate = "";
		String strOption = request.getParameter("ReportType");
		int nMonth = 0;
		String strMonth = "";
		String strDay = "";
		// day-of-week offset of the first day of a week, depends on the cabinet database
		int weekDate = 0;
		// Oracle cabinets use 2 (Monday) as the first day of the week, and others use 1 (Sunday).
		if(wfsession.getCabType().equalsIgnoreCase("Oracle"))
			weekDate = 2;
		else
			weekDate = 1;
		// An empty ReportDuration means the caller sent explicit StartDate and EndDate. Otherwise
		// the start is derived from EndDate and the named duration. A missing parameter throws
		// here and ends in the alert page.
		if(request.getParameter("ReportDuration").equalsIgnoreCase("")) {
			startDate = request.getParameter("StartDate");
			endDate = request.getParameter("EndDate");
		}
		else {
			String tempDate = request.getParameter("EndDate");
			// EndDate is split on its first and last hyphens into year, month and day fields.
			int tempYear = Integer.parseInt(tempDate.substring(0, tempDate.indexOf("-")));
			int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1, tempDate.lastIndexOf("-")));
			int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1, tempDate.length()));
			GregorianCalendar gc = new GregorianCalendar(tempYear, tempMonth, tempDay);
			if(request.getParameter("ReportDuration").equalsIgnoreCase("Week")) {
				endDate = WFUtility.convertDateToString(gc);
				// Goes back seven days and then to the week start. From a Wednesday (4) this adds
				// -4+1 = -3 to reach Sunday, or -4+2 = -2 to reach Monday on Oracle.
				gc.add(Calendar.DATE, -7);
				int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
				gc.add(Calendar.DATE, -dayOfWeek+weekDate);
				startDate = WFUtility.convertDateToString(gc);
			}
			else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month")) {
				endDate = WFUtility.convertDateToString(gc);
				// Goes back one month to its first day. For weekly rows it steps further back to
				// the start of the week that contains that first day.
				gc.add(Calendar.MONTH, -1);
				gc.set(Calendar.DATE, 1);
				if(strOption.equalsIgnoreCase("W")) {
					int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
					gc.add(Calendar.DATE, -dayOfWeek+weekDate);
				}
				startDate = WFUtility.convertDateToString(gc);
			}
			else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter")) {
				endDate = WFUtility.convertDateToString(gc);
				gc.add(Calendar.MONTH, -3);
				// Goes back three months and snaps to the first day of that calendar quarter;
				// month 5 maps to the quarter starting at zero-based month 3.
				nMonth = gc.get(Calendar.MONTH)+1;
				if(nMonth==1 || nMonth==2 || nMonth==3)
					gc = new GregorianCalendar(gc.get(Calendar.YEAR), 0, 1);
				else if(nMonth==4 || nMonth==5 || nMonth==6)
					gc = new GregorianCalendar(gc.get(Calendar.YEAR), 3, 1);
				else if(nMonth==7 || nMonth==8 || nMonth==9)
					gc = new GregorianCalendar(gc.get(Calendar.YEAR), 6, 1);
				else if(nMonth==10 || nMonth==11 || nMonth==12)
					gc = new GregorianCalendar(gc.get(Calendar.YEAR), 9, 1);
				if(strOption.equalsIgnoreCase("W")) {
					int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
					gc.add(Calendar.DATE, -dayOfWeek+weekDate);
				}
				startDate = WFUtility.convertDateToString(gc);
			}
			else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year")) {
				endDate = WFUtility.convertDateToString(gc);
				// Goes back one year. Weekly rows start on a week start, quarterly rows on the
				// first day of the quarter, and monthly or quarterly rows on the first day of the
				// month.
				gc.add(Calendar.YEAR, -1);
				nMonth = gc.get(Calendar.MONTH)+1;
				if(strOption.equalsIgnoreCase("W")) {
					int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
					gc.add(Calendar.DATE, -dayOfWeek+weekDate);
				}
				if(strOption.equalsIgnoreCase("Q")) {
					if(nMonth==1 || nMonth==2 || nMonth==3)
						gc = new GregorianCalendar(gc.get(Calendar.YEAR), 0, 1);
					else if(nMonth==4 || nMonth==5 || nMonth==6)
						gc = new GregorianCalendar(gc.get(Calendar.YEAR), 3, 1);
					else if(nMonth==7 || nMonth==8 || nMonth==9)
						gc = new GregorianCalendar(gc.get(Calendar.YEAR), 6, 1);
					else if(nMonth==10 || nMonth==11 || nMonth==12)
						gc = new GregorianCalendar(gc.get(Calendar.YEAR), 9, 1);
				}
				if(strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q"))
					gc.set(Calendar.DATE, 1);
				startDate = WFUtility.convertDateToString(gc);
			}
		}
out.write("\r\n\t\t");
out.write("\r\n");
out.write("\r\n\r\n");
out.write("\r\n\t\t");
		// Each row holds a single value, the expired count.
		int nWidth = 1;
		// nSize is the number of report rows between the two dates for the report type. data[0]
		// holds each row's start date, data[1] its end date, and reportData its count.
		int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate), WFUtility.getDateObject(endDate), request.getParameter("ReportType"));
		String[][] data = new String[2][nSize];
		double[][] reportData = new double[nSize][nWidth];
		String[] header = new String[nWidth];
out.write("\r\n\t\t");
out.write("\r\n");
		String strProcessDefID = request.getParameter("ProcessDefId");
		String endTime = request.getParameter("EndTime");
		String startTime = request.getParameter("StartTime");
		// The trim only removes the separating space when the time parameter is an empty string.
		String SDate = new StringBuffer().append(startDate).append(" ").append(startTime).toString();
		SDate = SDate.trim();
		String EDate = new StringBuffer().append(endDate).append(" ").append(endTime).toString();
		EDate = EDate.trim();
		// A blank process id or the text "null" is sent as null to the report call.
		if(strProcessDefID==null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase(""))
			strProcessDefID = null;
		int nExpiryMainCode = 0;
		// Queries the server with the session's connection details, the period bounds including
		// times, and the report type.
		WFXmlResponse expiryXmlResponse = new WFXmlResponse(WFReport.WFGetExpiredWorkItemLog(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefID, SDate, EDate, strOption));
		// A non-numeric MainCode throws NumberFormatException, which also ends in the alert page.
		nExpiryMainCode = Integer.parseInt(expiryXmlResponse.getVal("MainCode"));
		// main code 18 means no data, which is not an error here
		if(nExpiryMainCode>0 && nExpiryMainCode!=18)
			throw new WFException(expiryXmlResponse.getVal("MainCode"), expiryXmlResponse.getVal("SubErrorCode"), expiryXmlResponse.getVal("TypeOfError"), expiryXmlResponse.getVal("Subject"), expiryXmlResponse.getVal("Description"), "Expired Workitems Report");
		// Each Result element under ResultList carries one period's start date and count.
		WFXmlList expiryList = expiryXmlResponse.createList("ResultList","Result");
out.write("\r\n");
out.write("\r\n\t\t");
out.write("\r\n");
out.write("\t\r\n");
		int count = 0;
		String maxDate = startDate;
		String nextMinDate = startDate;
		String strReportType = request.getParameter("ReportType");
		// "*" is handled as daily for labels and row building, but the loop below still tests the
		// raw parameter.
		if(strReportType.equalsIgnoreCase("*"))
			strReportType = "D";
		// maps the start date of each period to its row index
		String dateXml = "<DateList>";
		// Equal start and end dates produce a single row at index 0 that starts and ends on
		// startDate.
		if(!WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate))) {
			while(WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate))) {
				// For "*", one entry mapping startDate to row 0 is added and the loop ends.
				if(request.getParameter("ReportType").equalsIgnoreCase("*")) {
					dateXml = new StringBuffer().append(dateXml).append("<").append(startDate).append(">").append(count).append("</").append(startDate).append(">\n").toString();
					break;
				}
				if(strReportType.equalsIgnoreCase("D")) {
					// Daily rows start and end on the same date and advance one day at a time.
					maxDate = nextMinDate;
					dateXml = new StringBuffer().append(dateXml).append("<").append(nextMinDate).append(">").append(count).append("</").append(nextMinDate).append(">\n").toString();
					data[0][count] = nextMinDate;
					data[1][count] = nextMinDate;
					nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
					count++;
					continue;
				}
				if(strReportType.equalsIgnoreCase("W")) {
					// Weekly rows end on the week's last day, clipped to endDate, and the next row
					// starts the day after.
					maxDate = addWeekToCalendar(nextMinDate, wfsession.getCabType());
					if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						maxDate = endDate;
					dateXml = new StringBuffer().append(dateXml).append("<").append(nextMinDate).append(">").append(count).append("</").append(nextMinDate).append(">\n").toString();
					data[0][count] = nextMinDate;
					data[1][count] = maxDate;
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count++;
					continue;
				}
				if(strReportType.equalsIgnoreCase("M")) {
					// Monthly rows end where addMonthToCalendar says, clipped to endDate, and the
					// next row starts the day after.
					maxDate = WFUtility.addMonthToCalendar(nextMinDate);
					dateXml = new StringBuffer().append(dateXml).append("<").append(nextMinDate).append(">").append(count).append("</").append(nextMinDate).append(">\n").toString();
					if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						maxDate = endDate;
					data[0][count] = nextMinDate;
					data[1][count] = maxDate;
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count++;
					continue;
				}
				if(strReportType.equalsIgnoreCase("Q")) {
					// Quarterly rows follow the same pattern. This is the last branch, so the loop
					// repeats without a continue.
					maxDate = WFUtility.addQuarterToCalendar(nextMinDate);
					if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						maxDate = endDate;
					data[0][count] = nextMinDate;
					data[1][count] = maxDate;
					dateXml = new StringBuffer().append(dateXml).append("<").append(nextMinDate).append(">").append(count).append("</").append(nextMinDate).append(">\n").toString();
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count++;
				}
			}
		}
		else {
			dateXml = new StringBuffer().append(dateXml).append("<").append(nextMinDate).append(">").append(0).append("</").append(nextMinDate).append(">\n").toString();
			data[0][0] = startDate;
			data[1][0] = startDate;
		}
out.write("\r\n");
out.write("\r\n\r\n\t\t");
		String strMinDate = "";
		String strMaxDate = "";
		int nDatePos = 0;
		// Parsing the map lets getVal look up a row index by using a YYYY-MM-DD start date as the
		// tag name.
		WFXmlResponse dateListXml = new WFXmlResponse(dateXml);
		String strProcessName = request.getParameter("ProcessName");
		StringBuffer sb = null;
		String space = "\t";
		// Report header: title indented by three tabs, status time, and process name.
		sb = new StringBuffer(new StringBuffer().append(space).append(space).append(space).append(genRSB.getString("TITLE_EXPIRY_WORKITEMS_REPORT")).append("\r\n").toString());
		sb.append(new StringBuffer().append(genRSB.getString("STATUS_AS_ON")).append(" ").append(WFUtility.reverseDate(request.getParameter("DateTime"), genRSB)).append("\r\n\r\n").toString());
		sb.append(new StringBuffer().append(genRSB.getString("PROCESS_COLON")).append(" ").append(strProcessName).append("\r\n\r\n").toString());
		String strTemp = "";
		expiryList.reInitialize(true);
		// Matches each result to its row by the first 10 characters (the date part) of MinDate.
		// Results whose date is not in the map are skipped, and an empty count leaves the row at
		// 0.
		while(expiryList.hasMoreElements(true)) {
			strMinDate = expiryList.getVal("MinDate");
			strMinDate = strMinDate.substring(0, 10);
			strMaxDate = expiryList.getVal("MaxDate");
			if(!dateListXml.getVal(strMinDate).equals("")) {
				nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));
				strTemp = expiryList.getVal("NoofExpiredWorkItems");
				if(!strTemp.equals(""))
					reportData[nDatePos][0] = Double.parseDouble(strTemp);
				strTemp = "";
			}
			expiryList.skip(true);
		}
		// Period word for the header. "*" has no branch and stays as "*".
		String tempStr = request.getParameter("ReportType");
		if(tempStr.equalsIgnoreCase("D"))
			tempStr = genRSB.getString("DAY");
		else if(tempStr.equalsIgnoreCase("W"))
			tempStr = genRSB.getString("WEEK");
		else if(tempStr.equalsIgnoreCase("M"))
			tempStr = genRSB.getString("MONTH");
		else if(tempStr.equalsIgnoreCase("Q"))
			tempStr = genRSB.getString("QUARTER");
		sb.append(new StringBuffer().append(genRSB.getString("REPORT_TYPE_COLON")).append(" ").append(tempStr).append("\r\n\r\n").toString());
		sb.append(new StringBuffer().append(genRSB.getString("REPORT_DURATION_FROM_COLON")).append(WFUtility.reverseDate(startDate, genRSB)).append(space).append(genRSB.getString("TO_COLON")).append(" ").append(WFUtility.reverseDate(endDate, genRSB)).append("\r\n\r\n").toString());
		sb.append(new StringBuffer().append(tempStr).append(space).toString());
		sb.append(new StringBuffer().append(genRSB.getString("EXPIRED_WORKITEMS")).append("\r\n").toString());
		String strDateRange = "";
		// Writes one line per row. Daily rows show one date, and other types show a FROM/TO range.
		// The count is cast to int and separated from the label by a tab.
		for(int number=0;number<data[0].length;number++) {
			if(strReportType.equals("D"))
				strDateRange = WFUtility.reverseDate(data[0][number], genRSB);
			else
				strDateRange = new StringBuffer().append(genRSB.getString("FROM")).append(" ").append(WFUtility.reverseDate(data[0][number], genRSB)).append(" ").append(genRSB.getString("TO")).append(" ").append(WFUtility.reverseDate(data[1][number], genRSB)).toString();
			sb.append(new StringBuffer().append(strDateRange).append(space).append((int)reportData[number][0]).append("\r\n").toString());
		}
		// Drops the whitespace already buffered in the JspWriter so that only the report reaches
		// the client through the response writer.
		out.clearBuffer();
		// The file name comes from a bundle key, and the browser is told to save the text as an
		// attachment.
		response.addHeader("Content-Disposition", new StringBuffer().append("attachment; filename=").append(genRSB.getString("EXPIRY_REPORT_XLS")).toString());
		// When the JVM's language is Chinese, the charset is BIG5. Browsers whose User-Agent
		// contains MSIE get "Application/unknown", and the others get "Application/octet-stream".
		if(System.getProperty("user.language").equals("zh")) {
			if(request.getHeader("User-Agent").indexOf("MSIE ") != -1)			
				response.setContentType("Application/unknown; charset=BIG5");
			else	
				response.setContentType("Application/octet-stream; charset=BIG5");
		}
		else {
			if(request.getHeader("User-Agent").indexOf("MSIE")!=-1)
				response.setContentType("Application/unknown");
			else
				response.setContentType("Application/octet-stream");
		}
		PrintWriter oStream = response.getWriter();
		oStream.print(sb.toString());
		oStream.flush();
		oStream.close();
		// Returning here skips the error markup; the finally block still releases the page
		// context.
		return;

                }
                catch(Exception ex){
                  // WFException carries its own message field; other exceptions use getMessage.
                  if(ex instanceof WFException)
                    strError = ((WFException) ex).strMessage;
                  else
                    strError = ex.getMessage();
// The error page sets its text direction from the bundle and shows the encoded message in an
// alert, decoded by the included script.
out.write("\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR") );
out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
out.print(WFUtility.encode(strError));
out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
                }
        } catch( Throwable t ) {
          // Anything thrown outside the inner try, including errors from the error markup itself,
          // clears pending output and goes to the error page set in getPageContext.
          if( out != null && out.getBufferSize() != 0 )
            out.clearBuffer();
          if( pageContext != null ) pageContext.handlePageException( t );
        } finally {
          // Runs on every path, including the early return after the report is sent.
          if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
        }
  }
}
