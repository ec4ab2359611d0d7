/*
 * Builds and serves a report page charting how many work items expired in each period of a chosen
 * date range. _jspService loads or creates the session's WFSession and its resource bundles, then
 * works out start and end dates from the duration and report type. It asks the report service for
 * expired-item counts and maps each result row onto a period slot through an in-memory DateList.
 * It draws the series as a JFreeChart time-series JPEG under the application root and writes HTML
 * that embeds the image and a hidden form. The jCharts helper methods draw pie, line, bar and
 * clustered-bar JPEGs and size them, but this request path uses none of them.
 */
package jsp;

import com.jrefinery.chart.ChartFactory;
import com.jrefinery.chart.ChartUtilities;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.chart.NumberAxis;
import com.jrefinery.chart.VerticalNumberAxis;
import com.jrefinery.chart.XYPlot;
import com.jrefinery.chart.data.LinearPlotFitAlgorithm;
import com.jrefinery.chart.data.MovingAveragePlotFitAlgorithm;
import com.jrefinery.chart.data.PlotFit;
import com.jrefinery.data.BasicTimeSeries;
import com.jrefinery.data.Day;
import com.jrefinery.data.TimeSeriesCollection;
import com.jrefinery.data.XYDataset;
import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.util.WFConfiguration;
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
import java.io.File;
import java.io.FileOutputStream;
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
 * Servlet page class; the container calls _jspService once per request, and the chart helpers hold
 * no per-request state, so one instance can serve concurrent requests.
 */
public class expiry_0005fgraph extends HttpJspBase
{


  /**
   * Static, so the one-time _jspx_init call covers every instance of this page class in the class
   * loader, not just this one.
   */
  private static boolean _jspx_inited = false;



  
	/**
	 * Renders a pie chart to a JPEG file at strImagePath. Null property arguments are replaced
	 * with defaults, and the nHeight argument is always overwritten from the label count. Any
	 * exception or error while building or encoding is caught here, so the method returns normally
	 * either way and nothing tells the caller whether the file was written.
	 */
	public void drawPieChart(String strImagePath,String strTitle,String[] strLabels,double[] data,PieChart2DProperties piePlotProperties,ChartProperties chartProperties,LegendProperties legendProperties , int nWidth,int nHeight)
	{
		
		FileOutputStream fos = null;
		if(piePlotProperties == null){
			piePlotProperties = new PieChart2DProperties();
		}

		if(chartProperties == null){
			chartProperties = new ChartProperties();
		}

		// The default legend is cast to LegendAreaProperties to set two columns and placement 1; a
		// caller-supplied legend is used as given.
		if(legendProperties == null){
			legendProperties = new LegendProperties();
			((LegendAreaProperties) legendProperties).setNumColumns(2);
			((LegendAreaProperties) legendProperties).setPlacement(1);
		}
		
		try
		{

		 // One random paint per label, so slice colors can differ from one call to the next.
		 Paint[] paints = TestDataGenerator.getRandomPaints(strLabels.length);
		 PieChartDataSet pieChartDataSet = new PieChartDataSet(strTitle,data,strLabels,paints,piePlotProperties);
		 // Height grows with the label count so a long legend still fits; see getPieChartHeight
		 // for the numbers.
		 nHeight=getPieChartHeight(strLabels.length);
		 PieChart2D pieChart2D = new PieChart2D(pieChartDataSet,legendProperties,chartProperties, nWidth, nHeight);

		 // The stream is closed only on the success path; if encoding throws, the catch below
		 // leaves it open.
		 fos = new FileOutputStream(strImagePath);
		 JPEGEncoder13.encode(pieChart2D,new Float(1.0),fos);
		 fos.close();
		}
		catch(Exception ee){}
		catch(Throwable t)
		{ 
		}
	}

	/**
	 * Returns 300 for up to 20 labels. Above that it uses (n/2)*23 with integer division: 30
	 * labels give 15*23 = 345, and 21 labels give 10*23 = 230, which is lower than the 300 used
	 * for 20.
	 */
	public int getPieChartHeight(int nLength){
		int nHeight = 0;
		if ( nLength > 20){
			nHeight = nLength/2 * 23;
		}
		else{
			nHeight = 300;
		}
		return nHeight;
	}

	/**
	 * Renders a single line-chart data set to a JPEG at strImagePath. Null property objects get
	 * defaults, and the axis fonts come from genRSB keys, so genRSB must be non-null whenever
	 * axisProperties is null. An nWidth of -1 asks for automatic width. Exceptions print a stack
	 * trace and errors are swallowed, so the method always returns normally.
	 */
	public void drawLineChart(String strImagePath,String strTitle,String xAxisTitle,String yAxisTitle,String[] xAxisLabels,double[][] data, LineChartProperties lineChartProperties, ChartProperties chartProperties,AxisProperties axisProperties,LegendProperties legendProperties,int nWidth, int nHeight,String strChartFlag,ResourceBundle genRSB)
	{
		FileOutputStream fos = null;
		float fWidthPercentage = 0.2f;


		if(lineChartProperties == null)
		{
			// The default stroke and shape arrays each hold three entries, which covers data sets
			// of up to three rows.
			Stroke[]	strokeArray =		{
												LineChartProperties.DEFAULT_LINE_STROKE,
												LineChartProperties.DEFAULT_LINE_STROKE,
												LineChartProperties.DEFAULT_LINE_STROKE
											};
	
			Shape[]	shapeArray	=	{
										PointChartProperties.SHAPE_CIRCLE,
										PointChartProperties.SHAPE_CIRCLE,
										PointChartProperties.SHAPE_CIRCLE,
									};
  			lineChartProperties = new LineChartProperties(strokeArray,shapeArray);


			if(data[0].length < 5)
				fWidthPercentage = fWidthPercentage / (2 - (data[0].length/2));
		}

		if(chartProperties == null)
			chartProperties = new ChartProperties();

		if(axisProperties == null)
		{	
			axisProperties = new AxisProperties();
			// Font names are looked up in the bundle rather than hard-coded, so a missing key
			// throws MissingResourceException before the try block and reaches the caller.
			axisProperties.setScaleFont(new Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"),0,10));
		axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"),0,14));
		}

		if(legendProperties == null){
			legendProperties = new LegendProperties();

		}

		AxisChart axisChart = null;
		try
		{


			DataSeries dataSeries  = new DataSeries(xAxisLabels,xAxisTitle,yAxisTitle,strTitle);

			// Exactly one legend label, so data is expected to have a single row.
			String[] legendLabels = { genRSB.getString("WORKITEMS")};
			// Automatic width: five or fewer points get a fixed 500 pixels; longer series are
			// measured by computeImageWidth from row 0's labels and values.
			if(nWidth == -1){
				if(data[0].length <= 5)
					nWidth = 500;
				else
					nWidth = computeImageWidth(xAxisLabels,data[0],axisProperties,strChartFlag);
			}

			// One random paint per data row; the first allocation is replaced straight away by
			// getRandomPaints.
			Paint[] paints = new Paint[data.length];
			paints = TestDataGenerator.getRandomPaints(data.length);
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet( data, legendLabels, paints, ChartType.LINE, lineChartProperties ) );
			// Wide label padding of 90 is applied even when the caller passed its own
			// AxisProperties, and it changes that object.
			axisProperties.setPaddingBetweenXAxisLabels(90f) ;

			axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );

			fos = new FileOutputStream(strImagePath);

			JPEGEncoder13.encode(axisChart,new Float(1.0),fos);

			fos.close();
		}
		catch(Exception ee){ee.printStackTrace();}
		catch(Throwable t){}
	}

	/**
	 * Renders a one-series bar chart to a JPEG. When no axis properties are given, it picks a
	 * y-axis step from the largest value in row 0. nWidth -1 means automatic width, as in
	 * drawLineChart. The legend labels stay null, so the data set carries no series names.
	 * Exceptions print a stack trace and errors are swallowed.
	 */
	public void drawBarChart(String strImagePath,String strTitle,String xAxisTitle,String yAxisTitle,String[] xAxisLabels,double[][] data, BarChartProperties barChartProperties,ChartProperties chartProperties,AxisProperties axisProperties,LegendProperties legendProperties,int nWidth, int nHeight,String strChartFlag)
	{
		FileOutputStream fos = null;
		String[] legendLabels = null;
		float fWidthPercentage = 0.2f;


		if(barChartProperties == null)
		{
			barChartProperties = new BarChartProperties();
			// Narrows the default bars when row 0 has fewer than four points, using integer
			// division: 1 point gives 0.2/(2-0) = 0.1, while 2 or 3 points give 0.2/(2-1) = 0.2.
			if(data[0].length < 4)
				fWidthPercentage = fWidthPercentage / (2 - (data[0].length/2));
		
			barChartProperties.setWidthPercentage(fWidthPercentage);
		}

		if(chartProperties == null)
			chartProperties = new ChartProperties();

		if(axisProperties == null)
		{	
			// Only row 0 is scanned for the maximum, so the automatic step ignores any further
			// rows.
			double dLargestData  = getLargestData(data[0]);
			// The ratio is above 1 when the largest value is smaller than the pixel height; an
			// all-zero row divides by zero, which gives Infinity and still takes the first branch.
			double dRatio      = nHeight / dLargestData;
			if(dRatio > 1)
			{
				try{
					// The cast binds to dLargestData before the division. With a maximum of 37:
					// 37/5 = 7, which is under 10, so the step becomes 8. With 260: 52 is rounded
					// down to 50 and bumped to 60. With 0 the step is 1.
					int nIncrement = (int)dLargestData/5;	
					if(nIncrement >= 10)
					{
						nIncrement =(nIncrement/10) * 10;
						nIncrement = nIncrement + 10;
					}
					else
					{
						nIncrement = nIncrement + 1;
					}               

					axisProperties = new AxisProperties(0,nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				}catch(Exception nfe){}
			}
			else
					axisProperties = new AxisProperties();
		}

		if(legendProperties == null){
			legendProperties = null;

		}
		
	
		AxisChart axisChart = null;
		try
		{
			DataSeries dataSeries  = new DataSeries(xAxisLabels,xAxisTitle,yAxisTitle,strTitle);

			if(nWidth == -1){
				if(data[0].length <= 5)
					nWidth = 500;
				else
					nWidth = computeImageWidth(xAxisLabels,data[0],axisProperties,strChartFlag);
			}

			// The random paint is immediately replaced by a gradient with the same color at both
			// ends, so bars render in one solid color.
			Paint[] paints = new Paint[1];
			paints = TestDataGenerator.getRandomPaints(1);
			paints[0] = new GradientPaint( 0, 0, new Color(37,156,113), nWidth, nHeight, new Color(37,156,113));
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet( data, legendLabels, paints, ChartType.BAR, barChartProperties ) );
			axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );


			fos = new FileOutputStream(strImagePath);

			JPEGEncoder13.encode(axisChart,new Float(1.0),fos);

			fos.close();
		}
		catch(Exception ee){ee.printStackTrace();}
		catch(Throwable t){}
	}

	/**
	 * Renders a clustered bar chart with one cluster member per legend label, to a JPEG at
	 * strImagePath. It uses the same null-default and automatic-width rules as drawBarChart, but
	 * scans every row for the automatic y-axis step. Exceptions print a stack trace and errors are
	 * swallowed.
	 */
	public void drawClusteredBarChart(String strImagePath,String strTitle,String xAxisTitle,String yAxisTitle,String[] xAxisLabels,String[] strLegendLabels,double[][] data, ClusteredBarChartProperties clusteredBarChartProperties,ChartProperties chartProperties,AxisProperties axisProperties,LegendProperties legendProperties,int nWidth, int nHeight,String strChartFlag)
	{
		FileOutputStream fos = null;
		float fWidthPercentage = 0.3f;


		if(clusteredBarChartProperties == null)
		{
			clusteredBarChartProperties = new ClusteredBarChartProperties();
			clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);
		}

		if(chartProperties == null)
			chartProperties = new ChartProperties();

		if(axisProperties == null)
		{	
			// Scans all rows; getLargestDataDouble expects every row to be as long as row 0.
			double dLargestData  = getLargestDataDouble(data);
			double dRatio      = nHeight / dLargestData;
			if(dRatio > 1)
			{
				try{
					// Unlike drawBarChart, the step is always rounded down to a multiple of 10 and
					// then increased by 10: a maximum of 37 gives 7, then 0, then 10; 260 gives
					// 52, then 50, then 60.
					int nIncrement = (int)dLargestData/5;	
						nIncrement =(nIncrement/10) * 10;
						nIncrement = nIncrement + 10;

					axisProperties = new AxisProperties(0,nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				}catch(Exception nfe){}
			}
			else
					axisProperties = new AxisProperties();
		}

		if(legendProperties == null){
			legendProperties = new LegendProperties();

		}
		
	
		AxisChart axisChart = null;
		try
		{
			DataSeries dataSeries  = new DataSeries(xAxisLabels,xAxisTitle,yAxisTitle,strTitle);

			if(nWidth == -1){
				if(data[0].length <= 5)
					nWidth = 500;
				else
					nWidth = computeImageWidth(xAxisLabels,data[0],axisProperties,strChartFlag);
			}

			// Fixed colors are set for the first three series only; legend entries past the third
			// keep a null paint.
			Paint[] paints = new Paint[strLegendLabels.length];
			if(strLegendLabels.length >= 1)
				paints[0] = new GradientPaint( 0, 0, new Color(202,61,187), nWidth, nHeight, new Color(202,61,187));
			if(strLegendLabels.length >= 2)
				paints[1] = new GradientPaint( 0, 0, new Color(184,167,235), nWidth, nHeight, new Color(184,167,235));
			if(strLegendLabels.length >= 3)
				paints[2] = new GradientPaint( 0, 0, new Color(63,70,158), nWidth, nHeight, new Color(63,70,158));

			dataSeries.addIAxisChartDataSet( new AxisChartDataSet( data, strLegendLabels, paints, ChartType.BAR_CLUSTERED, clusteredBarChartProperties ) );
			axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );


			fos = new FileOutputStream(strImagePath);

			JPEGEncoder13.encode(axisChart,new Float(1.0),fos);

			fos.close();
		}
		catch(Exception ee){ee.printStackTrace();}
		catch(Throwable t){}
	}

	/**
	 * Truncates to nSize characters and appends "...", so ("Workflow", 4) gives "Work..."; strings
	 * no longer than nSize come back unchanged. A null name throws NullPointerException.
	 */
	public String getShortName(String strName,int nSize){
		String strShortName = null;
		if(strName.length() > nSize){
			 strShortName = strName.substring(0,nSize)+"...";
		}
		else 
		{
			strShortName = strName;
		}
		return strShortName;
	}

	/**
	 * Returns the first label of maximum length, so ties keep the earlier one; an empty array
	 * gives "". Null elements throw NullPointerException.
	 */
	public String getLongestName(String[] strLabels){
		String strLongestLabel = "";
		for(int i=0;i<strLabels.length;i++){
			if(strLabels[i].length() > strLongestLabel.length())
				strLongestLabel = strLabels[i];
		}
		return strLongestLabel;
	}

	/**
	 * Starts from 0 rather than the first element, so an empty array or one holding only negative
	 * values returns 0.
	 */
	public double getLargestData(double[] data)
	{
		double dLargestData = 0;
		for(int i=0;i<data.length;i++)
		{
			if(data[i] > dLargestData)
				dLargestData = data[i];
		}
		return dLargestData;
	}

	/**
	 * Also starts from 0, so negative-only data gives 0.
	 */
	public double getLargestDataDouble(double[][] data)
	{
		double dLargestData = 0;
		for(int i=0;i<data.length;i++){
		    // Uses row 0's length for every row: a shorter row throws
		    // ArrayIndexOutOfBoundsException, and cells past that length in a longer row are
		    // ignored.
		    for(int j=0;j<data[0].length;j++){
		        if(data[i][j] > dLargestData)
		            dLargestData = data[i][j];
		    }
		}
		return dLargestData;
	}

	/**
	 * Seeds from data[0] and then accepts only smaller non-zero values. So {4,0,2} gives 2, but
	 * {0,5,3} gives 0, because only a negative value can replace a zero seed. An empty array
	 * throws.
	 */
	public double getSmallestData(double[] data)
	{
		double dSmallestData = 0;
		dSmallestData = data[0];
		for(int i=0;i<data.length;i++)
		{
			if(data[i] < dSmallestData && data[i]!= 0)
				dSmallestData = data[i];
		}
		return dSmallestData;
	}

	/**
	 * Estimates a chart width from font metrics: the advance of the widest label times the label
	 * count, plus room for two copies of the largest value as text. axisProperties must be
	 * non-null with a scale font set.
	 */
	public int computeImageWidth (String[] strXAxisLabels,double[] data,AxisProperties axisProperties,String strChartFlag)
	{

		// A small scratch image exists only to get a Graphics2D and its FontRenderContext for
		// measuring text; nothing is drawn on it.
		BufferedImage bufferedImage = new BufferedImage (100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = bufferedImage.createGraphics();
		FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
		
		String strLongestName = getLongestName(strXAxisLabels);
		// For flag "D", five trailing spaces pad the longest label. Otherwise it is measured in
		// upper case, which is usually wider and so reserves room for any casing.
		if(strChartFlag != null && strChartFlag.equals("D"))
			strLongestName = strLongestName + "     ";
		else
			strLongestName = strLongestName.toUpperCase();                              

		
		TextLayout labelTextLayout = new TextLayout(strLongestName, axisProperties.getScaleFont(),fontRenderContext);
		float flLabelWidth = labelTextLayout.getAdvance();
		// Every label is assumed to be as wide as the longest one: an advance of 40.3 over 12
		// labels gives round(40.3*12 + 1) = 485.
		int nTotalLabelWidth = Math.round(flLabelWidth * strXAxisLabels.length + 1);


		//to find the width of the numeric axis values
		double dLargestData  = getLargestData(data);
		// The largest value is measured as Java renders a double, for example "37.0", and two such
		// widths are added for the numeric axis.
		labelTextLayout = new TextLayout(dLargestData+"", axisProperties.getScaleFont(),fontRenderContext);
		flLabelWidth = labelTextLayout.getAdvance();
		nTotalLabelWidth = (int)(nTotalLabelWidth + flLabelWidth*(2));

		return nTotalLabelWidth;
		
	}

	public int computeImageHeight ()
	{
		return 0;
	}




  /**
    * Returns the last day of the week that contains the given date.
    * For Oracle the week ends on Sunday, for other databases on Saturday.
    * @param strDate is a String (i.e. yyyy-mm-dd)
	* @param : dbType is the Database(Oracle/Sql)
    * @return java.lang.String (i.e. Date as yyyy-mm-dd)
  */
  public static String addWeekToCalendar(String strDate,String dbType)
  {
     GregorianCalendar gc1 = null;
     gc1 = WFUtility.getDateObject(strDate);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, which the offsets below rely on.
		int dayOfWeek = gc1.get(Calendar.DAY_OF_WEEK);
		if (dbType.equalsIgnoreCase("Oracle")) {
			// Adds 8 - dayOfWeek to land on the Sunday after: Wednesday (4) moves 4 days forward,
			// and a Sunday input (1) moves a full 7 days to the following Sunday.
			gc1.add(Calendar.DATE, 7 - dayOfWeek + 1);
		} else {
			// Adds 7 - dayOfWeek to land on Saturday: Wednesday (4) moves 3 days forward, and a
			// Saturday input stays where it is.
			gc1.add(Calendar.DATE, 7 - dayOfWeek);
		}
     return WFUtility.convertDateToString(gc1);
  }

  // Escapes a value for use inside a single- or double-quoted JavaScript string
  private static String escapeJs(String value) {
    // A null input returns null, and JspWriter.print then writes the text null inside the quotes.
    if (value == null) return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        // Angle brackets become hex escapes so a value containing a closing script tag cannot end
        // the surrounding script block.
        case '<': sb.append("\\x3C"); break;
        case '>': sb.append("\\x3E"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escapes a value for use as HTML text
  private static String escapeHtml(String value) {
    // Null passes straight through; the five replaced characters cover both text and quoted
    // attribute contexts.
    if (value == null) return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

    /**
     * Empty one-time hook, run at most once under the double-checked lock in _jspService.
     */
    public final void _jspx_init() throws JspException {
  }

  /**
   * Handles one request from start to finish: it sets up the page context and session bean,
   * resolves locale bundles and encoding, computes the date range, fetches and buckets the counts,
   * writes the chart file, then emits the HTML. Any Throwable is routed to the configured error
   * page.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;


    try {
      // The flag is checked twice, before and inside the lock, so concurrent first requests run
      // _jspx_init only once while later requests skip the lock.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Uses the error page set here, joins the session, and buffers 8192 bytes with auto-flush;
      // this buffer is what the catch block clears before forwarding an error.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
com.garlevel.wfmonitor.session.WFSession wfsession = null;
  // Locks on the session so two concurrent requests in the same session cannot each create and
  // store a separate WFSession.
  synchronized (session) {
    wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
      try {
        wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
      }
      catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
      }
      pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
  }
      out.write("\r\n");
  request.getSession().setAttribute("UserName", "UserName");

	// getRealPath gives the filesystem root of the web application; a trailing separator is added
	// so later path joins in WFUtility can append names directly.
	String strApplicationPath=pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator)) {
		strApplicationPath+=File.separator;
	}   

  ResourceBundle genRSB = null; 
  ResourceBundle errRSB = null;

    genRSB = wfsession.getRSB();
    errRSB = wfsession.getErrRSB();
	String strLocale="";

  // Bundles are resolved once per session and cached in WFSession; later requests skip this block
  // and reuse them.
  if(genRSB == null)
	  {
		  strLocale = request.getParameter("Locale");

	// An explicit Locale parameter wins, including over the literal text "null"; otherwise the
	// Accept-Language header is used, and a missing header gives "".
	if ((strLocale == null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) 
		strLocale=request.getHeader("Accept-Language");
	if (strLocale == null) strLocale = "";

		Locale userLocale=null;
	// Only the first comma-separated entry is kept and split at the first hyphen, so "en-US,fr"
	// becomes Locale("en","US"), while "" gives the root-language locale.
	StringTokenizer st=new StringTokenizer(strLocale,",");

		if(st.hasMoreTokens())
			strLocale=st.nextToken();

		int i=strLocale.indexOf("-");

		if(i==-1)
              userLocale = new Locale(strLocale,"");
		else
              userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

	  // Casting to PropertyResourceBundle requires both bundles to be properties files; a
	  // class-based bundle would throw ClassCastException here.
	  PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
	  wfsession.setRSB(genRSB1);
	  PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
	  wfsession.setErrRSB(errRSB1);

	  genRSB = wfsession.getRSB();
      errRSB = wfsession.getErrRSB();

		  WFUtility.setEncoding(genRSB.getString("Encoding"));
	  }
		// The encoding comes from the bundle on every request, and the response content type set
		// earlier is replaced with it.
		String strEncoding=genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset=" +strEncoding);
		// These three headers stop browsers and proxies from caching the page, which embeds a
		// freshly generated image path.
		response.setHeader("Cache-Control","no-store"); 
		response.setHeader("Pragma","no-cache"); 
		response.setDateHeader("Expires", 0);
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");

	String startDate = "", endDate = "";
	String strOption = request.getParameter("ReportType");
	int nMonth=0;
	String strMonth = "", strDay = "";
	//first day of the week depends on the database
	int weekDate=0;
	// Week starts follow the database type: Monday (Calendar value 2) for Oracle, Sunday (1)
	// otherwise. This matches addWeekToCalendar, which ends Oracle weeks on Sunday and others on
	// Saturday.
	if (wfsession.getCabType().equalsIgnoreCase("Oracle"))
		weekDate = Calendar.MONDAY;
	//For others
	else
		weekDate = Calendar.SUNDAY;


		// ReportDuration must be present: an empty value means explicit StartDate and EndDate, any
		// other value derives the range back from EndDate, and a missing parameter throws
		// NullPointerException.
		if((request.getParameter("ReportDuration")).equalsIgnoreCase("")){
			startDate = request.getParameter("StartDate");
			endDate = request.getParameter("EndDate");
		}
		else{

			String tempDate = request.getParameter("EndDate");
			// EndDate is split at its first and last hyphens into year, month and day, so it must
			// be in year-month-day order with numeric parts.
			int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
			int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
			int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));

			GregorianCalendar gc = new GregorianCalendar(tempYear, tempMonth,tempDay);


			// The end date is fixed before gc is moved, so every branch shares the same end and
			// only the start is computed.
			if (request.getParameter("ReportDuration").equalsIgnoreCase("Week") ) {
				endDate = WFUtility.convertDateToString(gc);
				gc.add(Calendar.DAY_OF_MONTH, -7);
				int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
				// Snaps back to the week start: from a Thursday (5) with a Sunday start (1) it
				// moves -4 days. When dayOfWeek is smaller than weekDate, as for a Sunday with an
				// Oracle Monday start, it moves one day forward instead.
				gc.add(Calendar.DAY_OF_MONTH, -dayOfWeek + weekDate);
				startDate = WFUtility.convertDateToString(gc);
			}
			else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month") ) {
				endDate = WFUtility.convertDateToString(gc);
				// Goes back a month and then to day 1; only weekly reports also snap that day to
				// the week start.
				gc.add(Calendar.MONTH, -1);
				gc.set(Calendar.DAY_OF_MONTH, 1);

					if (strOption.equalsIgnoreCase("W")) {
						int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
						gc.add(Calendar.DAY_OF_MONTH, -dayOfWeek + weekDate);
					}
					startDate =WFUtility.convertDateToString(gc);

			}
			else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter") ) {
				endDate = WFUtility.convertDateToString(gc);
				gc.add(Calendar.MONTH, -3);
				// nMonth is one-based, 1 to 12, and chooses the first day of its quarter using
				// zero-based month values 0, 3, 6 or 9; for example nMonth 5 gives month 3, day 1.
				nMonth = gc.get(Calendar.MONTH) + 1;
				if (nMonth == 1 || nMonth == 2 || nMonth == 3)
					gc = new GregorianCalendar(gc.get(Calendar.YEAR), 0, 1);
				else if (nMonth == 4 || nMonth == 5 || nMonth == 6)
						gc = new GregorianCalendar(gc.get(Calendar.YEAR), 3, 1);
				else if (nMonth == 7 || nMonth == 8 || nMonth == 9)
					gc = new GregorianCalendar(gc.get(Calendar.YEAR), 6, 1);
				else if (nMonth == 10 || nMonth == 11 || nMonth == 12)
					gc = new GregorianCalendar(gc.get(Calendar.YEAR), 9, 1);

				if (strOption.equalsIgnoreCase("W")) {
					int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
					gc.add(Calendar.DAY_OF_MONTH, -dayOfWeek + weekDate);
				}
				startDate = WFUtility.convertDateToString(gc);
			}
			else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year") ) {
				endDate = WFUtility.convertDateToString(gc);
				// Goes back one year; weekly reports then snap to a week start, while quarterly
				// and monthly reports move to a quarter start or to day 1 below. Daily reports
				// keep the exact day.
				gc.add(Calendar.YEAR, -1);
				nMonth = gc.get(Calendar.MONTH) + 1;

				if (strOption.equalsIgnoreCase("W")) {
					int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
					gc.add(Calendar.DAY_OF_MONTH, -dayOfWeek + weekDate);
				}

				if (strOption.equalsIgnoreCase("Q")) {
					if (nMonth == 1 || nMonth == 2 || nMonth == 3)
						gc = new GregorianCalendar(gc.get(Calendar.YEAR), 0, 1);
					else if (nMonth == 4 || nMonth == 5 || nMonth == 6)
						gc = new GregorianCalendar(gc.get(Calendar.YEAR), 3, 1);
					else if (nMonth == 7 || nMonth == 8 || nMonth == 9)
						gc = new GregorianCalendar(gc.get(Calendar.YEAR), 6, 1);
					else if (nMonth == 10 || nMonth == 11 || nMonth == 12)
						gc = new GregorianCalendar(gc.get(Calendar.YEAR), 9, 1);
				}

				// For "Q" this repeats the day-1 setting already made by the quarter constructor;
				// for "M" it is the only adjustment.
				if ((strOption.equalsIgnoreCase("M")) || (strOption.equalsIgnoreCase("Q")))
					gc.set(Calendar.DAY_OF_MONTH, 1);

				startDate =WFUtility.convertDateToString(gc);
			}
		}
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n\r\n");

int nWidth = 1;
// The period count returned by getDateDiff sizes every array below, so it must be at least the
// number of periods the date loop produces, or the loop's writes go out of bounds.
int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate),WFUtility.getDateObject(endDate),request.getParameter("ReportType"));
 		// Row 0 holds each period's start date and row 1 its end date; reportData has one
 		// single-value row per period.
 		String[][] data = new String[2][nSize];
   		double[][] reportData = new double[nSize][nWidth];          
		String[] header = new String[nWidth];
      out.write("\r\n");
      out.write("\r\n");

			String strProcessDefID = request.getParameter("ProcessDefId");
			String endTime = request.getParameter("EndTime");
			String startTime = request.getParameter("StartTime");
			// Trimming drops the trailing space when the time parameter is empty; a missing time
			// parameter adds the text null instead.
			String SDate = (startDate+" "+startTime).trim();
			String EDate = (endDate+" "+endTime).trim();
			if (strProcessDefID==null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase(""))
				strProcessDefID = null;
				int nExpiryMainCode=0;
			// A single call to the report service with the session's server and engine details; a
			// null process id is passed on as null rather than as the text "null".
			WFXmlResponse expiryXmlResponse = new WFXmlResponse(WFReport.WFGetExpiredWorkItemLog(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strProcessDefID,SDate,EDate,strOption));
			nExpiryMainCode = Integer.parseInt(expiryXmlResponse.getVal("MainCode"));
			// MainCode 0 and 18 both continue; any other positive code becomes a WFException,
			// which the outer catch passes to the error page.
			if(nExpiryMainCode>0 && nExpiryMainCode!=18)
				throw new WFException(expiryXmlResponse.getVal("MainCode"),expiryXmlResponse.getVal("SubErrorCode"),expiryXmlResponse.getVal("TypeOfError"),expiryXmlResponse.getVal("Subject"),expiryXmlResponse.getVal("Description"),"Expired Workitems Report");
			// The result rows are read later, after the period slots have been laid out.
			WFXmlList expiryList = expiryXmlResponse.createList("ResultList","Result");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\t\r\n");

	int count = 0;
	String maxDate = startDate;
	String nextMinDate = startDate;
	String strReportType = request.getParameter("ReportType");
	// "*" runs the loop under the daily rules, but the branch below stops after one entry.
	if(strReportType.equalsIgnoreCase("*"))
		strReportType = "D";
	//setting the date details in string format so that fetched details can be stored in this format
	String dateXml = "<DateList>";
		// dateXml maps each period start date, used as an element name, to its slot index so
		// result rows can be placed by date; a range that starts and ends on the same day gets a
		// single slot.
		if (!(WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate))))
		{
			while(WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate))){				

				// For "*" only one DateList entry is written and data is not filled inside the
				// loop.
				if(request.getParameter("ReportType").equalsIgnoreCase("*")){

					dateXml += "<"+startDate+">"+count+"</"+startDate+">\n";
					break;
				}
				// Daily periods include the end day: with a span of three days the loop writes
				// slots for start through start+3, four in all, because maxDate is tested before
				// it moves forward.
				if(strReportType.equalsIgnoreCase("D")){

					maxDate = nextMinDate;
					dateXml += "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
					data[0][count] = nextMinDate;
				    data[1][count] = nextMinDate;
					nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
					count++;
				}
				else if(strReportType.equalsIgnoreCase("W")){

					// Each week runs from nextMinDate to the database's week end, capped at
					// endDate, and the next week starts the day after; a start in mid-week gives a
					// short first slot.
					maxDate = addWeekToCalendar(nextMinDate,wfsession.getCabType());
					if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						maxDate = endDate;
					dateXml += "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
					data[0][count] = nextMinDate;
				    data[1][count] = maxDate;
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count++;
				}
				else if(strReportType.equalsIgnoreCase("M")){

					// Monthly slots end where addMonthToCalendar lands, capped at endDate. Here
					// the DateList entry is written before the cap, which the weekly and quarterly
					// branches do after it.
					maxDate = WFUtility.addMonthToCalendar(nextMinDate);
					dateXml += "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
					if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						maxDate = endDate;
					data[0][count] = nextMinDate;
				    data[1][count] = maxDate;
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count++;
				}
				else if(strReportType.equalsIgnoreCase("Q")){

					maxDate = WFUtility.addQuarterToCalendar(nextMinDate);
					if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						maxDate = endDate;
					 data[0][count] = nextMinDate;
				     data[1][count] = maxDate;
					dateXml += "<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count++;
				}

			}
		}
		else{

			// Same start and end date: one slot at index 0 covers the whole range.
			dateXml += "<"+nextMinDate+">"+0+"</"+nextMinDate+">\n";
			data[0][0] = startDate;
			data[1][0] = startDate;
		}
      out.write("\r\n");
      out.write("\r\n\r\n");

	String strMinDate  = "";
	String strMaxDate  = "";
	int nDatePos = 0;
	// The accumulated text is parsed as XML so getVal can look up a slot index by date tag.
	WFXmlResponse dateListXml = new WFXmlResponse(dateXml);
	String time="";

	//For Storing the data
	String strTemp = "";
	String strProcessName = request.getParameter("ProcessName");
	expiryList.reInitialize(true);
	while(expiryList.hasMoreElements(true)){
		strMinDate = expiryList.getVal("MinDate");
		// Only the date part, the first ten characters, is kept, which must match the yyyy-mm-dd
		// tags in dateXml.
		strMinDate = strMinDate.substring(0,10);
		strMaxDate = expiryList.getVal("MaxDate");
		// A row whose date has no slot (getVal returns "") is skipped, and an empty count leaves
		// that slot at 0.
		if (!(dateListXml.getVal(strMinDate).equals(""))){

		nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));
		strTemp = expiryList.getVal("NoofExpiredWorkItems");
		if(!strTemp.equals(""))
			reportData[nDatePos][0] = Double.parseDouble(strTemp);
		strTemp = "";
		}
		expiryList.skip(true);
	}

		String strImagePath="";
		String strGraphName="";
  // tempStr becomes the localized period name for the criteria line; "*" or any other value is
  // shown as given.
  String tempStr = request.getParameter("ReportType");
  if(tempStr.equalsIgnoreCase("D"))
    tempStr = genRSB.getString("DAY");
  else if(tempStr.equalsIgnoreCase("W"))
    tempStr = genRSB.getString("WEEK");
  else if(tempStr.equalsIgnoreCase("M"))
    tempStr = genRSB.getString("MONTH");
  else if(tempStr.equalsIgnoreCase("Q"))
    tempStr = genRSB.getString("QUARTER");

  String strImageName = genRSB.getString("EXPIRY");
  // A random suffix from 0 to 99 gives each render a varied file name, so browsers are less likely
  // to reuse an earlier image.
  strGraphName = strImageName+(int)(Math.random()*100)+".jpg";

	// Both calls get the same session creation time and application root, which ties this
	// session's graph files together.
	WFUtility.deleteFiles(strImageName,String.valueOf(session.getCreationTime()),strApplicationPath);
	strImagePath= WFUtility.getGraphPath(strGraphName,String.valueOf(session.getCreationTime()),strApplicationPath);


  String strTitle = genRSB.getString("EXPIRY_DETAILS");  
  String xAxisTitle = genRSB.getString("DATE");
  String yAxisTitle = genRSB.getString("NUMBER_EXPIRED_WORKITEMS");
  
  BasicTimeSeries series = new BasicTimeSeries(strTitle, Day.class);
  

	// Each period start date is read as yyyy-mm-dd at fixed offsets and added as one daily point
	// carrying that period's count.
	for (int i = 0; i < data[0].length; i++) {
		String strDate = data[0][i];
		// A null or short date string throws here, outside the inner try, which sends the request
		// to the error page.
		int nnYear = Integer.parseInt(strDate.substring(0,4));
		int nnMonth = Integer.parseInt(strDate.substring(5,7));
		int nnDay = Integer.parseInt(strDate.substring(8,10));
		double dTemp = reportData[i][0];
		try
		{
		series.add(new Day(nnDay, nnMonth, nnYear), dTemp);
		}
		catch(Exception ee){ee.printStackTrace();}
	}
	
  XYDataset xyData1 = new TimeSeriesCollection(series);

  PlotFit pf = null;
	   
   // Only series with more than 10 points are smoothed, since the moving average uses a 10-point
   // window.
   if (data[0].length > 10)
   {
	   
  // Here we compute moving average with time period of 10
  MovingAveragePlotFitAlgorithm  mavg = new MovingAveragePlotFitAlgorithm();

  mavg.setPeriod(10);

  // Each getFit result replaces xyData1, so the linear fit below works on the moving-average
  // output, not on the raw counts.
  pf = new PlotFit(xyData1, mavg);

 
  xyData1 = pf.getFit();

  pf = new PlotFit(xyData1, new LinearPlotFitAlgorithm());

  xyData1 = pf.getFit();
   }

  // The last argument turns the legend on.
  JFreeChart chart = ChartFactory.createTimeSeriesChart(strTitle, xAxisTitle, yAxisTitle, xyData1, true);
  // Both ends of the gradient are white, so the background is plain white.
  chart.setBackgroundPaint(new GradientPaint(0.0F,0.0F,new Color(255,255,255),1000.0F,1000.0F,new Color(255,
                255,255)));
  XYPlot plot5 = chart.getXYPlot();
  VerticalNumberAxis axis5 = (VerticalNumberAxis) plot5.getRangeAxis();
  ((NumberAxis)axis5).setAutoRangeIncludesZero(false);
  // Drawing chart as image
      FileOutputStream fos = new FileOutputStream(strImagePath);
      int chartSize = 600;
      ChartUtilities.writeChartAsJPEG(fos, chart, chartSize, 300);
      fos.close();
    // The web path is taken from the "charts" segment of the file path onward, so getGraphPath
    // must return a path containing "charts"; otherwise substring(-1) throws.
    int pos =strImagePath.indexOf("charts");
	strImagePath="/omniflow/"+strImagePath.substring(pos,strImagePath.length());
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_EXPIRY_WORKITEMS_REPORT"));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/expiry_report.js\"></script>\r\n</head>\r\n\r\n<script>\r\nvar DateFormat = '");
      out.print(WFConfiguration.getConfValue("DateFormat"));
      // prepareForm copies the request's original parameters back into the hidden form below, so
      // saveexpiryreport.jsp receives the same criteria. The process name goes through
      // WFUtility.encode and decode_utf8 on the client, and the other values are JS-escaped.
      out.write("';\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ProcessName")));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
      out.print(escapeJs(request.getParameter("ProcessDefId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
      out.print(escapeJs(request.getParameter("ReportType")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
      out.print(escapeJs(request.getParameter("ReportDuration")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
      out.print(escapeJs(request.getParameter("StartDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
      out.print(escapeJs(request.getParameter("EndDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
      out.print(escapeJs(request.getParameter("StartTime")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
      out.print(escapeJs(request.getParameter("EndTime")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n}\r\nvar allWindows = new Array();\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Expired_Workitems_Report.htm\");\r\n}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows(); return false;'>\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" width=\"50%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" alt=\"");
      out.print(genRSB.getString("TITLE_OMNIFLOW"));
      out.write("\"</td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_print.gif\" alt=\"");
      out.print(genRSB.getString("PRINT_REPORT"));
      out.write("\" onclick=\"window.print();return false;\"border=\"0\"></a></td>\t\r\n\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
      out.print(genRSB.getString("TITLE_EXPIRY_WORKITEMS_REPORT"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
      out.print(genRSB.getString("CRITERIA"));
      out.write("</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"\" class=\"EWEnabledLink\" onClick=\"showTable();return false;\">");
      out.print(genRSB.getString("TABULAR_VIEW"));
      out.write("</a> ");
      out.print(genRSB.getString("FWD_SLASH"));
      out.write(" <span class=\"ewlabel\">");
      out.print(genRSB.getString("GRAPHICAL_VIEW"));
      out.write("</span>\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("PROCESS_COLON"));
      out.write("&nbsp;<script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strProcessName));
      out.write("'),25));</script></td>\r\n    <td width=\"50%\" height=\"23\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("REPORT_TYPE_COLON"));
      out.write(" ");
      out.print(escapeHtml(tempStr));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=4>");
      out.print(genRSB.getString("REPORT_DURATION_COLON"));
      out.write("&nbsp;&nbsp;");
      out.print(genRSB.getString("FROM"));
      out.write("&nbsp;&nbsp;&nbsp;");
 	out.print(WFUtility.reverseDate(startDate,genRSB));
      out.write("&nbsp;&nbsp;\r\n\t");
// Shows StartTime when it is set and not "null"; otherwise EndTime is shown in both places on this
// line.
if (request.getParameter("StartTime")!=null && !request.getParameter("StartTime").equalsIgnoreCase("null") && !request.getParameter("StartTime").equals("")) {
  time=request.getParameter("StartTime");	
     } else { 
 time=request.getParameter("EndTime");		
     } 
      out.write("\r\n\r\n\t");
 out.print(escapeHtml(time));
      out.write("&nbsp;&nbsp;");
 out.print(genRSB.getString("TO"));
      out.write("&nbsp;&nbsp;");
 	out.print(WFUtility.reverseDate(endDate,genRSB));
      out.write("&nbsp;\r\n\t");
 out.print(escapeHtml(request.getParameter("EndTime")));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"23\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><img src=\"");
      out.print(strImagePath);
      out.write("\">\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n    <input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"saveexpiryreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form> \r\n\r\n</body>\r\n</html>");
    }
    catch (Throwable t) {
  		// Pending output is discarded so the error page does not follow a partly written report.
  		if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    }
     finally {
     // The page context is released on every path once the factory was obtained, including after
     // an error is handled.
     if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
   }
  }
}
